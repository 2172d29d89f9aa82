/*
 * Wraps the friend list, held as GetFriends, under the field getFriends.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class FriendResponse extends BaseModel {
    public GetFriends getFriends;
}
