/*
 * Process-wide cache of session data: account, user, H5 config, business global info and NIM
 * notification configs. Getters return the in-memory field if set; otherwise they parse the JSON
 * stored in preferences under a fixed key, keep the result and return it. An empty or missing
 * entry returns null without caching. Savers set the field and write its JSON, except saveLogin,
 * which only writes JSON. Lookup helpers return the first match in the config's pages and
 * packages, the resource sites or the notification configs.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import cn.brivirix.web.model.ConfigDto;
import cn.brivirix.web.model.PackageDto;
import cn.brivirix.web.model.PagesDto;

import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.Account;
import com.renvenix.buhuoapp.data.model.BusinessGlobalInfoDto;
import com.renvenix.buhuoapp.data.model.Login;
import com.renvenix.buhuoapp.data.model.ResourceSiteListVo;
import com.renvenix.buhuoapp.data.model.UserDto;
import com.renvenix.buhuoapp.data.model.grapql.NimCustomNotifyConfigDto;

import app.ui.core.AppContext;
import app.util.AppUtil;
import app.util.JsonUtils;
import app.util.PrefsUtil;

import java.util.List;

public class SessionCache {

    /**
     * Created lazily with double-checked locking in getInstance.
     */
    public static SessionCache sInstance = null;

    public Account account;
    public UserDto userDto;
    public ConfigDto configDto;
    /**
     * No getter here reloads this from preferences; until it is set, notify-url lookups return ""
     * and hasNimNotifyAccid returns false.
     */
    public List<NimCustomNotifyConfigDto> nimNotifyConfigs;
    public BusinessGlobalInfoDto businessGlobalInfo;

    public static SessionCache getInstance() {
        if (sInstance == null) {
            synchronized (SessionCache.class) {
                if (sInstance == null) {
                    sInstance = new SessionCache();
                }
            }
        }
        return sInstance;
    }

    public Account getAccount() {
        if (account != null) {
            return account;
        }
        String json = PrefsUtil.getString("KEY_ACCOUNT_INFO");
        if (TextUtils.isEmpty(json)) {
            return account;
        }
        account = JsonUtils.fromJsonLogged(json, Account.class, "getAccount");
        return account;
    }

    /**
     * Returns the url of the first config whose accid equals the argument, or "" when none matches
     * or configs are unset; accid must be non-null whenever configs are set.
     */
    public String getNimNotifyUrl(String accid) {
        if(nimNotifyConfigs == null) {
            return "";
        }
        for (NimCustomNotifyConfigDto noti : nimNotifyConfigs) {
            if(accid.equals(noti.accid)) {
                return noti.url;
            }
        }
        return "";
    }

    public BusinessGlobalInfoDto getBusinessGlobalInfo() {
        if (businessGlobalInfo != null) {
            return businessGlobalInfo;
        }
        String json = PrefsUtil.getString("BusinessGlobalInfoDtoKey");
        if (TextUtils.isEmpty(json)) {
            return businessGlobalInfo;
        }
        businessGlobalInfo = JsonUtils.fromJsonLogged(json, BusinessGlobalInfoDto.class, "getBusinessGlobalInfoDto");
        return businessGlobalInfo;
    }

    public ConfigDto getConfigDto() {
        if (configDto != null) {
            return configDto;
        }
        String json = PrefsUtil.getString("KEY_H5CONFIG_INFO");
        if (TextUtils.isEmpty(json)) {
            return configDto;
        }
        configDto = JsonUtils.fromJsonLogged(json, ConfigDto.class, "getConfigDto");
        return configDto;
    }

    /**
     * Returns the raw stored JSON, the same entry saveLogin writes and getUserDto parses.
     */
    public String getUserDtoKey() {
        return PrefsUtil.getString("userDtoKey");
    }

    public String getOrderNotifyUrl() {
        return getNimNotifyUrl("order_notification");
    }

    /**
     * Null for an empty key, a missing config or pages list, or no page with an equal key; the
     * first matching page wins.
     */
    public PagesDto getPageByKey(String key) {
        ConfigDto config = getConfigDto();
        if (!TextUtils.isEmpty(key) && config != null && config.pages != null) {
            for (PagesDto page : config.pages) {
                if (key.equals(page.key)) {
                    return page;
                }
            }
        }
        return null;
    }

    public PagesDto getPageByUrl(String url) {
        ConfigDto config = getConfigDto();
        if (!TextUtils.isEmpty(url) && config != null && config.pages != null) {
            for (PagesDto page : config.pages) {
                if (url.equals(page.url)) {
                    return page;
                }
            }
        }
        return null;
    }

    /**
     * For each package in order, cdnUrl is tested before rootUrl as a substring of url, and the
     * first package matching either wins. With packages A then B, a url containing only B's
     * rootUrl returns B.
     */
    public PackageDto getPackageByUrl(String url) {
        ConfigDto config = getConfigDto();
        if (!TextUtils.isEmpty(url) && config != null && config.packages != null) {
            for (PackageDto packgeDto : config.packages) {
                if (url.contains(packgeDto.cdnUrl)) {
                    return packgeDto;

                }
                if (url.contains(packgeDto.rootUrl)) {
                    return packgeDto;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getPackageByUrl, but returns the matched string (cdnUrl or rootUrl) instead
     * of the package.
     */
    public String getPackageUrl(String url) {
        ConfigDto config = getConfigDto();
        if (!TextUtils.isEmpty(url) && config != null && config.packages != null) {
            for (PackageDto packgeDto : config.packages) {
                if (url.contains(packgeDto.cdnUrl)) {
                    return packgeDto.cdnUrl;

                }
                if (url.contains(packgeDto.rootUrl)) {
                    return packgeDto.rootUrl;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first site with this ad site id that isCurrentTime accepts, so an inactive entry
     * is passed over for a later active one with the same id; null when global info is absent.
     */
    public ResourceSiteListVo getResourceSite(int adSiteId) {
        BusinessGlobalInfoDto g = getBusinessGlobalInfo();
        if (g == null) {
            return null;
        }
        for (ResourceSiteListVo site : g.getResourceSiteListVoList()) {
            if (site.getAdSiteId() == adSiteId && site.isCurrentTime()) {
                return site;
            }
        }
        return null;
    }

    public String getSystemNotifyUrl() {
        return getNimNotifyUrl("system_notification");
    }

    public String getPageUrlByKey(String key) {
        ConfigDto config = getConfigDto();
        if (!TextUtils.isEmpty(key) && config != null && config.pages != null) {
            for (PagesDto page : config.pages) {
                if (key.equals(page.key)) {
                    return page.url;
                }
            }
        }
        return null;
    }

    /**
     * Returns the literal "游客" when there is no user, and a WeChat-bound user's nickname
     * unchanged. Otherwise every occurrence of the masked account in the nickname becomes "游客",
     * e.g. nickname "Tom M" with masked account "M" gives "Tom 游客".
     */
    public String getDisplayNickname() {
        UserDto userDto = this.getUserDto();
        if (userDto==null) {
            return "游客";
        }
        String nickName = userDto.getNickname();
        if (userDto.hasBindWeChat()) {
            return nickName;
        }
        String me = AppUtil.getMaskedAccount(AppContext.getContext());
        if ((!TextUtils.isEmpty(nickName) && nickName.contains(me))) {
            return nickName.replace(me, "游客");
        }
        return nickName;
    }

    public UserDto getUserDto() {
        if (userDto != null) {
            return userDto;
        }
        String json = PrefsUtil.getString("userDtoKey");
        if (TextUtils.isEmpty(json)) {
            return userDto;
        }
        userDto = JsonUtils.fromJsonLogged(json, UserDto.class, "getuserDto");
        return userDto;
    }

    public String getCachedUserDtoJson() {
        return PrefsUtil.getString("userDtoKey");
    }

    public List<String> getWhitelist(){
        ConfigDto config = getConfigDto();
        if(config != null){
            return config.whitelist;
        }
        return null;
    }

    public boolean isFriendNotification(String notifyUrl) {
        return "friend_notification".equals(notifyUrl);
    }

    /**
     * True only for a non-empty id equal to some config's accid; false when configs are unset.
     */
    public boolean hasNimNotifyAccid(String notifyAccid) {
        if (nimNotifyConfigs==null) {
            return false;
        }
        for (NimCustomNotifyConfigDto nimNoti : nimNotifyConfigs) {
            if (!TextUtils.isEmpty(notifyAccid) && notifyAccid.equals(nimNoti.accid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the field as well as preferences, so a later getAccount returns this value straight
     * from memory.
     */
    public void saveAccount(Context context, Account account) {
        this.account = account;
        PrefsUtil.putString(context, "KEY_ACCOUNT_INFO", JsonUtils.toJson(account, Account.class));
    }

    public void saveConfigDto(ConfigDto conf) {
        this.configDto = conf;
        PrefsUtil.putString(AppContext.getContext(),"KEY_H5CONFIG_INFO", JsonUtils.toJson(conf, ConfigDto.class));
    }

    /**
     * Writes the Login JSON under the key that getUserDto parses as a UserDto, and leaves the
     * cached userDto field untouched, so getUserDto keeps returning any value already in memory.
     */
    public void saveLogin(Context context, Login userDto) {
        PrefsUtil.putString(context, "userDtoKey", JsonUtils.toJson(userDto, Login.class));
    }

    public void saveNimNotifyConfigs(Context context, List<NimCustomNotifyConfigDto> configs) {
        this.nimNotifyConfigs = configs;
        PrefsUtil.putString(context, "NimCustomNotifyConfigKey", JsonUtils.toJson(configs, new TypeToken<List<NimCustomNotifyConfigDto>>(){}.getType()));
    }
}
