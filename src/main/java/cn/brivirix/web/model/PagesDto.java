/*
 * One manifest page entry with public fields: key, url and statusBarColor.
 */
package cn.brivirix.web.model;

public class PagesDto {
    public String key;
    public String url;
    public String statusBarColor;
}
