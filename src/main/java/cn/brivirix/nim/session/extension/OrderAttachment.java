/*
 * Order card attachment with type "order" that adds a status value to what YdCustomAttachment
 * serializes. packData and parseData call the parent first and then write or read the "status"
 * key, so the parent's JSON layout is extended rather than replaced. sendMessage builds one from
 * fixed text and sends it to a recent contact's session.
 */
package cn.brivirix.nim.session.extension;

import android.content.Context;

import cn.brivirix.nim.session.SessionHelper;

import com.alibaba.fastjson.JSONObject;
import com.renvenix.buhuoapp.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class OrderAttachment extends YdCustomAttachment {

    /**
     * Key in the data object for the order status.
     */
    private final String KEY_STATUS = "status";
    private String status;

    public OrderAttachment() {
        super(CustomAttachmentType.order);
    }

    public static void sendMessage(Context context, RecentContact recent, String title, String desc, String url, String imgUrl) {
        OrderAttachment attachment = new OrderAttachment();
        // Only imgUrl comes from the arguments. The description joins four labeled lines with
        // newline characters, and status is passed as null.
        attachment.setData(
                "示例商贸发起了订单",
                "订单编号：201921092112" + "\n" +
                        "商品名称：5#树脂拉链" + "\n" +
                        "订单数量：1000条" + "\n" +
                        "供应商：示例商贸“",
                "1708413756736267726", null);
        // Assigned directly because this class's setData has no image parameter.
        attachment.imgUrl = imgUrl;
        IMMessage message = MessageBuilder.createCustomMessage(recent.getContactId(), recent.getSessionType(), attachment);
        message.setPushContent(context.getString(R.string.web_site_digest));
        SessionHelper.sendMessage(context, message);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public JSONObject packData() {
        JSONObject object = super.packData();
        // When status is null, fastjson's default serialization leaves the key out, and parseData
        // later reads it back as null.
        object.put(KEY_STATUS, status);
        return object;
    }

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        // getString returns null when the key is missing.
        status = data.getString(KEY_STATUS);
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * The fourth argument is status, whereas in PurchaseAttachment and ShopAttachment it is
     * imgUrl.
     */
    public void setData(String title, String desc, String id, String status) {
        this.title = title;
        this.desc = desc;
        this.status = status;
        this.id = id;
    }

    public String getStatus() {
        return status;
    }
}
