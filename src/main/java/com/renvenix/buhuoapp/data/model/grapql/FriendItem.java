/*
 * One entry in a friend list, with an alias, two ids and the full Friend record.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class FriendItem extends BaseModel {

    public String memo_alias;
    public String id;
    public String friend_id;
    public Friend friend;
}
