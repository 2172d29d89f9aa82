package cn.brivirix.nim.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 卡片消息附件的基类：标题、描述、编号、图片与链接
 */
public abstract class YdCustomAttachment extends CustomAttachment {
    protected String title;
    protected String desc;
    protected String id;
    protected String imgUrl;
    protected String link;

    public YdCustomAttachment(String type) {
        super(type);
    }

    @Override
    public void parseData(JSONObject data) {
        title = data.getString("title");
        desc = data.getString("desc");
        id = data.getString("id");
        imgUrl = data.getString("imgUrl");
        link = data.getString("link");
    }

    @Override
    public JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("title", title);
        data.put("desc", desc);
        data.put("id", id);
        data.put("imgUrl", imgUrl);
        data.put("link", link);
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }
}
