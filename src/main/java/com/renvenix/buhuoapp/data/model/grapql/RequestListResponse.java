/*
 * Wraps a RequestList under the field getFriendRequests and has no other fields.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class RequestListResponse extends BaseModel {
    public RequestList getFriendRequests;// 好友申请列表
}
