/*
 * Starts one-key phone login. startOneKeyLogin creates the PhoneNumberAuthHelper with a token
 * listener and stores it in the static authHelper. It then shows the authorisation page through
 * AuthViewBuilder, requests a login token with a 5000 ms timeout and shows a progress dialog. The
 * listener hides the dialog and reports through the optional callback: the token on success, an
 * empty ResponseBean on failure.
 */
package app.common;

import android.app.Activity;
import android.widget.Toast;

import app.callback.ResponseCallback;
import app.ui.dialog.ProgressHelper;
import app.util.Logger;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

public class OneKeyLoginHelper {

    /**
     * Replaced on each startOneKeyLogin call; the listener reads it through getAuthHelper, so it
     * acts on the most recently created helper.
     */
    public static PhoneNumberAuthHelper authHelper;
    
    public static PhoneNumberAuthHelper getAuthHelper() {
        return authHelper;
    }

    public static void startOneKeyLogin(Activity activity, ResponseCallback runAfterTokenGet) {
        authHelper = PhoneNumberAuthHelper.getInstance(activity, new TokenResultListener() {
            @Override
            public void onTokenSuccess(final String s) {
                ProgressHelper.hideOnUiThread();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code "600001" only logs. The token is handed on only for "600000", after
                    // which the login page is quit and the auth listener set to null.
                    if ("600001".equals(tokenRet.getCode())) {
                        Logger.logNim("唤起授权页成功："+ s);
                    }
                    if ("600000".equals(tokenRet.getCode())) {
                        Logger.logNim("获取token成功");
                        if (runAfterTokenGet != null) {
                            runAfterTokenGet.onSuccess(tokenRet.getToken());
                        }
                        if (getAuthHelper() != null) {
                            getAuthHelper().quitLoginPage();
                            getAuthHelper().setAuthListener(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onTokenFailed(String s) {
                Logger.logNim("获取token失败："+ s);
                LoginFlowUtil.logDebug("获取token失败："+ s);
                ProgressHelper.hideOnUiThread();
                // The failure toast appears for every code except 700000; if the JSON fails to
                // parse, the toast is skipped but the listener is still cleared and onFailure
                // still called.
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // 700000: the user cancelled, no hint needed
                    if (!"700000".equals(tokenRet.getCode())) {
                        Toast.makeText(activity.getApplicationContext(), "一键登录失败切换到其他登录方式", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getAuthHelper() != null) {
                    getAuthHelper().setAuthListener(null);
                }
                if (runAfterTokenGet != null) {
                    runAfterTokenGet.onFailure(ResponseBean.instance());
                }
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo("YOUR_AUTH_SDK_INFO");
        AuthViewBuilder authViewBuilder = AuthViewBuilder.create(activity, authHelper);
        authHelper.checkEnvAvailable();
        authViewBuilder.show();
        authHelper.getLoginToken(activity, 5000);
        ProgressHelper.show(activity, false);

    }

}
