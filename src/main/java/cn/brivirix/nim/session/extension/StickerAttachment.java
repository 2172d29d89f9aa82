package cn.brivirix.nim.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 贴图消息附件，数据原样保存
 */
public class StickerAttachment extends CustomAttachment {
    private JSONObject data;

    public StickerAttachment() {
        super(CustomAttachmentType.Sticker);
    }

    @Override
    public void parseData(JSONObject data) {
        this.data = data;
    }

    @Override
    public JSONObject packData() {
        return data;
    }
}
