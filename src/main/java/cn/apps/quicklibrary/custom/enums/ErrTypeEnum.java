package cn.apps.quicklibrary.custom.enums;

/**
 * 上报错误的类型
 */
public enum ErrTypeEnum implements BaseEnum {
    INFORMATION("information", "信息");

    private final String codeStr;
    private final String name;

    ErrTypeEnum(String codeStr, String name) {
        this.codeStr = codeStr;
        this.name = name;
    }

    public String getCodeStr() {
        return codeStr;
    }

    @Override
    public String getName() {
        return name;
    }
}
