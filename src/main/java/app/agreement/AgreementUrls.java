/*
 * Looks up the user agreement and privacy statement page URLs in the cached business global info
 * by fixed keys. Both return an empty string when that info or its URL map is not loaded.
 */
package app.agreement;

import com.renvenix.buhuoapp.data.model.BusinessGlobalInfoDto;

import app.common.SessionCache;

public class AgreementUrls {

    public static String getUserAgreementUrl(){
        BusinessGlobalInfoDto info = SessionCache.getInstance().getBusinessGlobalInfo();
        if(info != null && info.getH5UrlMap() != null){
            return info.getH5UrlByKey("user_agreement");
        } else{
            return "";
        }
    }

    public static String getPrivacyUrl(){
        BusinessGlobalInfoDto info = SessionCache.getInstance().getBusinessGlobalInfo();
        if(info != null && info.getH5UrlMap() != null){
            return info.getH5UrlByKey("privacy_statement");
        } else{
            return "";
        }
    }
}
