/*
 * Paging request that holds a page index and a page size.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class PageBean extends BaseModel {

    public int page;
    public int pageSize;
}
