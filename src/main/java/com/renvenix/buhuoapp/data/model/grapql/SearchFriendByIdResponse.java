/*
 * Wraps a single Friend result under the field findAccount.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class SearchFriendByIdResponse extends BaseModel {
    public Friend findAccount;
}
