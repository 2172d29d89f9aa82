/*
 * Website link card with type "webSite"; its JSON form comes from YdCustomAttachment.
 * sendWebsiteMsg builds one from caller-supplied values and sends it to a recent contact's
 * session. The getters return the inherited title, desc, imgUrl and link fields.
 */
package cn.brivirix.nim.session.extension;

import android.content.Context;

import cn.brivirix.nim.session.SessionHelper;

import com.renvenix.buhuoapp.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 网站链接自定义消息对象
 */
public class WebsiteAttachment extends YdCustomAttachment {

    public WebsiteAttachment() {
        super(CustomAttachmentType.WebSite);
    }

    public static void sendWebsiteMsg(Context context, RecentContact recent, String title, String desc, String url, String imgUrl) {
        WebsiteAttachment attachment = new WebsiteAttachment();
        // All four caller values are passed through, with url stored as the link.
        attachment.setData(title, desc, url, imgUrl);
        IMMessage message = MessageBuilder.createCustomMessage(recent.getContactId(), recent.getSessionType(), attachment);
        message.setPushContent(context.getString(R.string.web_site_digest));
        // The message targets recent.getContactId() in its session type, with push text from the
        // web_site_digest resource.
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
    public String getImgUrl() {
        return imgUrl;
    }
    
    @Override
    public String getLink() {
        return link;
    }

    /**
     * The url parameter fills the link field returned by getLink; no id is set.
     */
    public void setData(String title, String desc, String url, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.link = url;
    }
}
