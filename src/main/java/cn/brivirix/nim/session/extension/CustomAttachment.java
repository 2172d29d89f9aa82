/*
 * Base for custom attachments: it holds the type code and routes serialization through
 * CustomAttachParser, and subclasses supply only the inner data object through parseData and
 * packData.
 */
package cn.brivirix.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件
 */
public abstract class CustomAttachment implements MsgAttachment {
	public String type;

    public CustomAttachment(String type) {
        this.type = type;
    }

    /**
     * Skips parseData on null, so subclass parseData implementations always receive a non-null
     * object.
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    @Override
    public String toJson(boolean send) {
        // The output is the same whatever send is.
        return CustomAttachParser.packData(type, packData());
    }
    
    public String getType(){
    	return type;
    }

    public abstract void parseData(JSONObject data);

    public abstract JSONObject packData();
}
