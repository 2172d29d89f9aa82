/*
 * Shop card attachment with type "shop"; its JSON form comes entirely from YdCustomAttachment.
 * sendMessage builds one and sends it to a recent contact's session. The getters return the
 * inherited title, desc, id and imgUrl fields.
 */
package cn.brivirix.nim.session.extension;

import android.content.Context;

import cn.brivirix.nim.session.SessionHelper;

import com.renvenix.buhuoapp.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class ShopAttachment extends YdCustomAttachment {

    public ShopAttachment() {
        super(CustomAttachmentType.shop);
    }

    public static void sendMessage(Context context, RecentContact recent, String title, String desc, String url, String imgUrl) {
        ShopAttachment attachment = new ShopAttachment();
        // Shop name, description and id are fixed literals; only imgUrl comes from the caller, and
        // the title, desc and url parameters are not read. The push text comes from the
        // web_site_digest resource.
        attachment.setData("示例小店", "本店的简介描述", "1708413756736267726", imgUrl);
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
    public String getId() {
        return id;
    }

    @Override
    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * The argument order is title, desc, id, imgUrl, the same as PurchaseAttachment.setData.
     */
    public void setData(String title, String desc, String id, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.id = id;
    }
}
