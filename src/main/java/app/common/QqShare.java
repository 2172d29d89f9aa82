/*
 * Holds one shared Tencent SDK client for QQ sharing, created lazily by init from the app's QQ id
 * and file provider authority. onActivityResult forwards results to the SDK with the stored
 * listener and does nothing until init has run.
 */
package app.common;

import android.content.Context;
import android.content.Intent;

import com.renvenix.buhuoapp.R;

import app.ui.core.AppContext;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QqShare {
    public static final QqShare INSTANCE = new QqShare();

    public static final String appId = AppContext.getString(R.string.qq_appid);

    public Tencent tencent;
    public IUiListener listener;

    public static QqShare getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, context, context.getPackageName() + ".fileprovider");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }
}
