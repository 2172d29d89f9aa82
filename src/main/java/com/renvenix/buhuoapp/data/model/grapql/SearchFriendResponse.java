/*
 * Wraps a SearchFriends result under the field findAccounts.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class SearchFriendResponse extends BaseModel {
    public SearchFriends findAccounts;
}
