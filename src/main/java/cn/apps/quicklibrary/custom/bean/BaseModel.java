package cn.apps.quicklibrary.custom.bean;

import java.io.Serializable;

/**
 * 数据模型基类：可序列化，模型经 Intent 的 getSerializableExtra 在页面间传递
 */
public class BaseModel implements Serializable {
}
