/*
 * Models one promotional slot entry with an image, title, link, open mode and an optional display
 * window. isCurrentTime checks that window against server time, and onClick uses openType to
 * choose between handleH5Url, a web view, an app URL handler or a toast.
 */
package com.renvenix.buhuoapp.data.model;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtil;
import common.app.core.global.util.DateUtil;
import app.util.ToastUtils;
import com.app.core.support.time.ServerTime;
import app.jsbridge.WebViewUtils;

import cn.apps.quicklibrary.custom.bean.BaseModel;

public class ResourceSiteListVo extends BaseModel {

    private int adSiteId;
    private String endTime;
    private String h5Url;
    private String id;
    /**
     * Selects the click action in onClick: 1 runs handleH5Url, 2 opens h5Url in a web view, 3
     * passes h5Url to AppUtil.openAppUrl, and any other value shows an upgrade toast.
     */
    private int openType;
    private String pic;
    private String startTime;
    private String title;

    public int getAdSiteId() {
        return adSiteId;
    }
    public void setAdSiteId(int adSiteId) {
        this.adSiteId = adSiteId;
    }

    public String getEndTime() {
        return endTime;
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getH5Url() {
        return h5Url;
    }
    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public int getOpenType() {
        return openType;
    }
    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getPic() {
        return pic;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /** 判断当前时间是否在startTime ~ endTime之间 */
    public boolean isCurrentTime() {
        // The item counts as always active only when both bounds are empty.
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime))
            return true;
        long start = DateUtil.parseToMillis(startTime);
        long end = DateUtil.parseToMillis(endTime);
        // The current time comes from ServerTime, so the window is judged against that clock.
        long currentTimeMillis = ServerTime.getInstance().currentTimeMillis();
        // Both bounds are inclusive: with start 1000 and end 2000, a time of 2000 returns true and
        // 2001 returns false.
        if (currentTimeMillis < start || currentTimeMillis > end)
            return false;
        else
            return true;
    }

    /** 处理点击事件 */
    public void onClick(Context context) {
        switch (openType) {
            case 1:
                handleH5Url(context);
                break;
            case 2:
                WebViewUtils.openWebView(context, h5Url);
                break;
            case 3:
                AppUtil.openAppUrl(context, h5Url);
                break;
            default:
                // This branch also covers 0, the int default when openType was never set, as well
                // as any unknown code.
                ToastUtils.show("该版本暂不支持，请升级哦");
                break;
        }
    }

    /** 处理h5Url */
    public final void handleH5Url(Context context) {
        // Returning here also keeps a null h5Url out of the string switch below, which would throw
        // NullPointerException.
        if (TextUtils.isEmpty(h5Url))
            return;
        // 应用内链接暂无处理
        switch (h5Url) {
            case "app.function.invite_friend":
            case "app.game.collect_card":
            case "app.game.turntable":
                break;
            default:
                break;
        }
    }
}
