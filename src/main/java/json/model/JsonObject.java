package json.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json 的 JSONObject，供桥接回调组装结果
 */
public class JsonObject extends JSONObject {
    public JsonObject() {
    }

    public JsonObject(String json) throws JSONException {
        super(json);
    }
}
