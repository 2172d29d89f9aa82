package cn.apps.version_update.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;

/**
 * 服务端下发的 app 版本信息。
 */
public class VersionInfo extends BaseModel {
    private boolean noVersion;       //没有新版本
    private boolean needForceUpdate; //是否强制更新
    private String versionDesc;      //更新说明
    private String url;              //安装包下载地址

    public boolean isNoVersion() {
        return noVersion;
    }

    public boolean isNeedForceUpdate() {
        return needForceUpdate;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public String getUrl() {
        return url;
    }
}
