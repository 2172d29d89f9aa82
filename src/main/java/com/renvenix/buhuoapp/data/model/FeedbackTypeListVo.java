/*
 * Read-only model with getters only; id defaults to 0 and name to null until they are filled.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

/**
 * 反馈类型：id 作为提交时的类型编码，name 为显示名。
 */
public class FeedbackTypeListVo extends BaseModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
