/*
 * Routes runtime-permission results to the callback registered under their request code.
 * Registration stores one callback per code in a static map. The result handler removes that
 * callback before dispatching, so each code fires at most once and a stray or repeated result is
 * ignored. The first denied permission decides between a plain failure and never-ask-again.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * 权限申请结果分发：PermissionRequest 按请求码登记回调，页面收到结果后交回这里
 */
public class PermissionCallbacks {
    private static final SparseArray<PermissionResultCallback> pending = new SparseArray<>();

    public interface PermissionResultCallback {
        void doExecuteSuccess(Object requestCode, int listPosition);

        void doExecuteFail(Object requestCode, int listPosition);

        void doExecuteFailAsNeverAskAgain(Object requestCode, int listPosition);
    }

    public static void register(int requestCode, PermissionResultCallback callback) {
        pending.put(requestCode, callback);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty result array, as when the request is interrupted, counts as a failure at
        // position 0.
        if (grantResults.length == 0) {
            callback.doExecuteFail(requestCode, 0);
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // A denial for which the system would still show a rationale means the user can be
                // asked again; any other denial is treated as permanent.
                if (activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    callback.doExecuteFail(requestCode, i);
                } else {
                    callback.doExecuteFailAsNeverAskAgain(requestCode, i);
                }
                return;
            }
        }
        callback.doExecuteSuccess(requestCode, 0);
    }
}
