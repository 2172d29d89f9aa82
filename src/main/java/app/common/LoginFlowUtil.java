/*
 * Login-session helpers: handling a kept deep link, reading the app scheme and channel from
 * manifest metadata, logging out or cancelling the account through ApiClient, and styling
 * TabLayout tabs. logout and cancelAccount show a progress dialog, call the server and hide the
 * dialog on either outcome. Only on success do they call clearUserSession, which wipes stored
 * login state, logs out of the NIM service and posts a LoginOutEvent.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import app.module.main.api.ApiClient;
import app.callback.ResponseCallback;
import app.ui.dialog.ProgressHelper;
import app.util.AppUtil;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.ui.core.AppContext;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.google.android.material.tabs.TabLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import wendu.dsbridge.R;

public class LoginFlowUtil {

    /**
     * Null or empty schemes are ignored. A scheme with this app's prefix is only cleared as handled.
     * A "#register|...#" form registers and then is cleared. Anything else does nothing.
     */
    public static void handleScheme(Activity activity, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        // If APP_SCHEME_KEY metadata is missing, getAppScheme returns "" and the prefix tested is
        // just "://".
        if (scheme.startsWith(getAppScheme(activity)+"://")) {
            StringUtils.clearKeptLink(activity);
        }else if(scheme.contains("#register|") && scheme.endsWith("#")) {
            // text between "#register|" and the closing "#"
            String userId = scheme.substring(scheme.indexOf("#register|")+10, scheme.length()-1);
            // The offset 10 is the length of "#register|" and indexOf finds its first occurrence,
            // so "x#register|42#" yields userId "42"; the full scheme is passed along too.
            ApiClient.handleRegister(activity, userId, scheme);
            StringUtils.clearKeptLink(activity);
        }
    }

    public static String getAppScheme(Context context) {
        // Read as Object and converted with toString, so non-string metadata still works; absent
        // metadata gives an empty string.
        Object scheme = AppUtil.getMetaData(context, "APP_SCHEME_KEY");
        if (scheme==null) {
            return "";
        }
        return scheme.toString();
    }

    public static String getUmengChannel(Context context) {
        Object channel = AppUtil.getMetaData(context, "UMENG_CHANNEL");
        if (channel==null) {
            return "";
        }
        return channel.toString();
    }

    /**
     * Session state is cleared only when the server call succeeds; on failure just the progress
     * dialog is hidden and the user stays logged in.
     */
    public static void logout(Activity activity) {
        ProgressHelper.show(activity, false);
        ApiClient.logout(activity, new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean errorResponseBean) {
                ProgressHelper.hideOnUiThread();
            }

            @Override
            public void onSuccess(Object result) {
                ProgressHelper.hideOnUiThread();
                clearUserSession(activity);
            }
        });
    }

    /**
     * Local login flag, NIM credentials, account and login JSON and the access token are all
     * cleared, and the NIM logout is requested, before LoginOutEvent is posted. Subscribers
     * therefore see an already-cleared session.
     */
    public static void clearUserSession(Context activity){
        AppPreferences.setLogined(activity, false);
        AppPreferences.setNimAccount(activity, null);
        AppPreferences.setNimToken(activity, null);
        NIMClient.getService(AuthService.class).logout();

        SessionCache.getInstance().saveAccount(activity, null);
        SessionCache.getInstance().saveLogin(activity, null);
        AppPreferences.setAccessToken(activity, null);
        EventPoster.postLoginOutEvent();
    }

    /**
     * Same flow as logout but against the account-cancellation call; success ends the local
     * session the same way.
     */
    public static void cancelAccount(Activity activity) {
        ProgressHelper.show(activity, false);
        ApiClient.cancelAccount(activity, new ResponseCallback() {
            @Override
            public void onFailure(ResponseBean errorResponseBean) {
                ProgressHelper.hideOnUiThread();
            }

            @Override
            public void onSuccess(Object result) {
                ProgressHelper.hideOnUiThread();
                clearUserSession(activity);
            }
        });
    }

    /**
     * Each newly selected tab gets a fresh custom TextView with its text, and an unselected tab
     * drops back to its default view; reselection changes nothing. The tab already selected when
     * the listener is added is not restyled until selection changes.
     */
    public static void setupTabStyle(final Context context, TabLayout mSlidingTabLayout, final int selectedFontColor) {

        mSlidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView view = new TextView(context);
                // Applying a px unit returns 17 unchanged, so selected tabs show 17sp text.
                // selectedFontColor is a color resource id, not a color value.
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 17, context.getResources().getDisplayMetrics()));
                view.setTextColor(context.getResources().getColor(selectedFontColor));
                view.setText(tab.getText());
                tab.setCustomView(view);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    public static void setupDefaultTabStyle(final Context context, TabLayout mSlidingTabLayout) {
        setupTabStyle(context, mSlidingTabLayout, R.color.text_white);
    }

    /**
     * Shows the message as a debug toast only in debug mode; otherwise nothing happens.
     */
    public static void logDebug(String info) {
        if (AppContext.isDebugMode()) {
            ToastUtils.showDebugToast(info);
        }
    }
}
