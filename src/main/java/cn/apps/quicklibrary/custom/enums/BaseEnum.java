package cn.apps.quicklibrary.custom.enums;

/**
 * 可在列表中显示名称的枚举
 */
public interface BaseEnum {
    String getName();
}
