/*
 * Turns the JSON text of a custom message attachment into a typed attachment object, and builds
 * that text when sending. parse reads the "type" string to choose a subclass, then passes the
 * "data" object to that subclass's fromJson. packData wraps a type and optional data in the same
 * two-key shape, so CustomAttachment.toJson output can be read back by parse.
 */
package cn.brivirix.nim.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import com.alibaba.fastjson.JSON;

/**
 * 自定义消息附件解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * Top-level key holding the type code that selects the subclass.
     */
    private static final String KEY_TYPE = "type";
    /**
     * Top-level key holding the subclass-specific object; it may be absent.
     */
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            String type = object.getString(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);

            // A missing "type" key gives null here, and switching on a null String throws
            // NullPointerException, which the catch below absorbs. SnapChat and Sticker both map
            // to StickerAttachment. Any code with no case, such as RTS or RedPacket, becomes
            // DefaultCustomAttachment.
            switch (type) {
            	case CustomAttachmentType.Guess:
            		break;
	            case CustomAttachmentType.SnapChat:
	            case CustomAttachmentType.Sticker:
	            	attachment = new StickerAttachment();
	            	break;
                case CustomAttachmentType.WebSite:
                    attachment = new WebsiteAttachment();
                    break;
                case CustomAttachmentType.goods:
                    attachment = new GoodsAttachment();
                    break;
                case CustomAttachmentType.order:
                    attachment = new OrderAttachment();
                    break;
                case CustomAttachmentType.purchase:
                    attachment = new PurchaseAttachment();
                    break;
                case CustomAttachmentType.shop:
                    attachment = new ShopAttachment();
                    break;
                default:
                	attachment = new DefaultCustomAttachment();
                    break;
            }
            
            // Guess leaves attachment null, so nothing is filled and parse returns null.
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }

        // Returns null for unparsable JSON, a missing type or Guess. If fromJson throws, the
        // already created but partly filled attachment is returned.
        return attachment;
    }

    /**
     * The data key is left out when data is null, e.g. packData("goods", null) gives
     * {"type":"goods"}; parse then hands null to fromJson, which skips parseData.
     */
    public static String packData(String type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
