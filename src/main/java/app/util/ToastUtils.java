package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.core.AppContext;

/**
 * 全局 Toast，可在任意线程调用（切到主线程显示）。
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        showToast(AppContext.getContext(), msg);
    }

    public static void showToast(String msg) {
        showToast(AppContext.getContext(), msg);
    }

    public static void showSuccess(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    // 仅调试包显示
    public static void showDebugToast(String msg) {
        if (AppContext.isDebug()) {
            show(msg);
        }
    }

    public static void showToast(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
