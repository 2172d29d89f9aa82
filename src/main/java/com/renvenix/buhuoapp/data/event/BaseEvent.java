/*
 * Generic event payload with a type string, an optional data object and an optional tag. The
 * overloaded constructors fill type, then data, then tag in that order and leave the rest null.
 * The no-argument constructor and the setters reach the same three fields.
 */
package com.renvenix.buhuoapp.data.event;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class BaseEvent extends BaseModel {
    private Object data;
    private String tag;
    private String type;

    public BaseEvent() { }

    public Object getData() {
        return this.data;
    }

    public String getTag() {
        return this.tag;
    }

    public String getType() {
        return this.type;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BaseEvent(String type) {
        this.type = type;
    }

    public BaseEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public BaseEvent(String type, Object data, String tag) {
        this.type = type;
        this.data = data;
        this.tag = tag;
    }
}
