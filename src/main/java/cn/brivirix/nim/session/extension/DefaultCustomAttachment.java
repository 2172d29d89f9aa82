/*
 * Fallback attachment for unrecognized type codes; it keeps the raw data object as a JSON string
 * so it can be written out again.
 */
package cn.brivirix.nim.session.extension;

import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;

/**
 * 默认自定义消息附件
 */
public class DefaultCustomAttachment extends CustomAttachment {
	private String content;

    public DefaultCustomAttachment() {
        // Re-serializing writes type "0", not the code that was parsed.
        super("0");
    }

    @Override
    public void parseData(JSONObject data) {
    	content = data.toJSONString();
    }

    @Override
    public JSONObject packData() {
    	try {
    		// A parse failure is caught and yields null, which CustomAttachParser.packData turns
    		// into an envelope with no data key.
    		return JSON.parseObject(content);
    	} catch (Exception e) {
    	}
    	return null;
    }
    
    public String getContent(){
    	return content;
    }
}
