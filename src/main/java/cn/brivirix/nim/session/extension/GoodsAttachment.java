/*
 * Goods card attachment with type "goods"; its JSON form comes from the parseData and packData of
 * YdCustomAttachment. sendMessage fills one and sends it to the session of a recent contact. The
 * getters return the inherited title, id and imgUrl fields.
 */
package cn.brivirix.nim.session.extension;

import android.content.Context;

import cn.brivirix.nim.session.SessionHelper;

import com.renvenix.buhuoapp.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class GoodsAttachment extends YdCustomAttachment {

    public GoodsAttachment() {
        super(CustomAttachmentType.goods);
    }

    /**
     * Only imgUrl is taken from the arguments; title and id are fixed literals, and desc and url
     * are not read. The message goes to recent.getContactId() in its session type, with push text
     * from the web_site_digest resource.
     */
    public static void sendMessage(Context context, RecentContact recent, String title, String desc, String url, String imgUrl) {
        GoodsAttachment attachment = new GoodsAttachment();
        attachment.setData("商品的名称", "1708413756736267726", imgUrl);
        IMMessage message = MessageBuilder.createCustomMessage(recent.getContactId(), recent.getSessionType(), attachment);
        message.setPushContent(context.getString(R.string.web_site_digest));
        SessionHelper.sendMessage(context, message);
    }

    @Override
    public String getTitle() {
        return title;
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
     * Sets no desc, so desc keeps whatever value the parent gives it.
     */
    public void setData(String title, String id, String imgUrl) {
        this.title = title;
        this.id = id;
        this.imgUrl = imgUrl;
    }
}
