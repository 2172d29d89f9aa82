/*
 * Holds global configuration in one object: a map of keyed page links, a list of resource sites, a
 * nested bean of named page URLs, version info and invite settings. The outer fields are private,
 * with plain getters and setters. The nested H5PageUrlVoBean exposes its URLs as public strings.
 * getH5UrlByKey is the only accessor with logic, and it guards lookups against a missing map.
 */
package com.renvenix.buhuoapp.data.model;

import cn.apps.quicklibrary.custom.bean.BaseModel;
import cn.apps.version_update.model.VersionInfo;

import java.util.List;
import java.util.Map;

public class BusinessGlobalInfoDto extends BaseModel {

    private Map<String, String> h5UrlMap;//链接地址的map集合
    private List<ResourceSiteListVo> resourceSiteListVoList;
    private H5PageUrlVoBean h5PageUrlVo;
    private VersionInfo versionInfo;    //app版本信息。
    private InviteFriendSettingVo inviteFriendSettingVo; //邀请好友相关配置信息

    public static class H5PageUrlVoBean extends BaseModel {
        public String askCard;
        public String giveCard;
        public String inviteFriendUrl;
        public String registerAgreementUrl;
        public String ruleBigTurntableUrl;
        public String ruleCallUrl;
        public String ruleNineColorGrid;
        public String service;
        public String aboutUsUrl;
        public String projectUrl;
        public String yssmUrl;
        public String configFileUrl;
    }


    public H5PageUrlVoBean getH5PageUrlVo() {
        return h5PageUrlVo;
    }

    /**
     * Returns null when the map is null, when it is empty, and when the key is absent, so a caller
     * cannot tell these cases apart. For example, an empty map with the key "service" yields null
     * without get being called.
     */
    public String getH5UrlByKey(String key) {
        if (h5UrlMap != null && !h5UrlMap.isEmpty()) {
            return h5UrlMap.get(key);
        }
        return null;
    }

    public Map<String, String> getH5UrlMap() {
        return h5UrlMap;
    }

    public InviteFriendSettingVo getInviteFriendSettingVo() {
        return inviteFriendSettingVo;
    }

    public List<ResourceSiteListVo> getResourceSiteListVoList() {
        return resourceSiteListVoList;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setH5PageUrlVo(H5PageUrlVoBean h5PageUrlVo) {
        this.h5PageUrlVo = h5PageUrlVo;
    }

    public void setH5UrlMap(Map<String, String> h5UrlMap) {
        this.h5UrlMap = h5UrlMap;
    }

    public void setInviteFriendSettingVo(InviteFriendSettingVo inviteFriendSettingVo) {
        this.inviteFriendSettingVo = inviteFriendSettingVo;
    }

    public void setResourceSiteListVoList(List<ResourceSiteListVo> resourceSiteListVoList) {
        this.resourceSiteListVoList = resourceSiteListVoList;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
