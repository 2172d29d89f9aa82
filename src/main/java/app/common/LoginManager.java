/*
 * One shared instance lets GraphQlApi.getQiniuToken run only when the AppPreferences login flag is
 * set.
 */
package app.common;

import android.content.Context;

import app.callback.ResponseCallback;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.renvenix.buhuoapp.ui.activity.SelectLoginActivity;

/**
 * 上传前的登录检查：已登录时取七牛上传凭证交给回调，未登录时打开登录页并回调失败。
 */
public class LoginManager {
    public static final LoginManager INSTANCE = new LoginManager();

    public void ensureLogin(Context context, ResponseCallback callback) {
        // When not logged in, the login page opens and the callback fails at once with
        // ResponseBean.instance(). No token request is sent.
        if (!AppPreferences.isLogined(context)) {
            SelectLoginActivity.Companion.start(context);
            callback.onFailure(ResponseBean.instance());
            return;
        }
        GraphQlApi.INSTANCE.getQiniuToken(context, callback);
    }
}
