/*
 * Holds the list of RequestItem entries for friend requests.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

import java.util.List;

public class RequestList extends BaseModel {

    public List<RequestItem> items;

}
