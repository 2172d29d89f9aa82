/*
 * Generic response wrapper with a typed data payload, two code and message pairs, and paging
 * counters.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class AppResponseDto<T> extends BaseModel {

    public T data;
    public String msg;
    public int code;
    public int res_code;
    public String res_msg;
    public int countSize;
    public int page;
    public int pageSize;
}
