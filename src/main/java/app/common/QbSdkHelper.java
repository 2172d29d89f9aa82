/*
 * Starts X5 environment setup with the application context and reports only from
 * onViewInitFinished. onCoreInitFinished does nothing.
 */
package app.common;

import android.content.Context;

import app.callback.ResponseCallback;
import app.util.Logger;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.tencent.smtt.sdk.QbSdk;

/**
 * X5 内核预加载。callback 可为 null；内核可用时回调 onSuccess(true)，否则 onFailure。
 */
public class QbSdkHelper {

    public static void preloadData(Context context, final ResponseCallback callback) {
        QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                Logger.logTest("QbSdk onViewInitFinished: " + isX5);
                // With a null callback, the result is still logged above.
                if (callback == null) {
                    return;
                }
                if (isX5) {
                    callback.onSuccess(true);
                } else {
                    // A new ResponseBean is sent, and no error code or description is set on it
                    // here.
                    callback.onFailure(new ResponseBean());
                }
            }
        });
    }
}
