package app.json;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 的解析入口（parse、parseObject 等静态方法）
 */
public abstract class FastJson extends JSON {
}
