package cn.apps.quicklibrary.custom.bean;

/**
 * 列表选项：编码与显示名称
 */
public class CodeValue extends BaseModel {
    public String code;
    public String name;
}
