/*
 * Describes one friend request: sender and recipient as Friend objects, the recipient id, a
 * remark, the creation time, a status string, and the rejection and acceptance details.
 */
package com.renvenix.buhuoapp.data.model.grapql;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class RequestItem extends BaseModel {

    public String id;
    public Friend sender;
    public String recipient_id;
    public String remark;
    public String date_created;
    public String status;
    public Friend recipient;
    public String rejection_msg;// 拒绝理由
    public String accepted_on; // 接受时间
}
