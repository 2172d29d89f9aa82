/*
 * Declares a string codec with one encode and one decode method.
 */
package app.interceptor;

/**
 * 字符串编解码器
 *
 */
public interface StringCodec {

    String encode(String str);

    String decode(String str);
}
