/*
 * Builds and runs one runtime-permission request, configured through chained setters or their
 * set-style twins and then started with request(). request() gives each run a fresh code and
 * checks every permission. It then either reports success at once, shows a rationale dialog, or
 * registers the callback with PermissionCallbacks and asks the system; the answer returns through
 * the Activity's onRequestPermissionsResult. When settingsTitle is set, the registered callback is
 * a wrapper that first offers the app-settings page on a permanent denial. The callback must be
 * set before request(), since every path calls it.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 运行时权限申请。结果由 Activity.onRequestPermissionsResult 交给 PermissionCallbacks 分发。
 * 已全部授权时直接回调成功；showRationale 为 true 且系统建议说明时先弹说明框；
 * 设置了 settingsTitle 时，被永久拒绝后弹框引导去应用设置页。
 */
public class PermissionRequest {
    /**
     * Shared by all instances and incremented on each request, so requests in flight do not share
     * a key in PermissionCallbacks.
     */
    private static int nextRequestCode = 0x100;

    private final Activity activity;
    private String[] permissions = new String[0];
    private boolean showRationale;
    private String rationaleMessage;
    private String settingsTitle;
    private PermissionCallbacks.PermissionResultCallback callback;

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void setPermissions(String... permissions) {
        permission(permissions);
    }

    // 先说明再申请
    public PermissionRequest force(boolean force) {
        this.showRationale = force;
        return this;
    }

    public void setShowRationale(boolean showRationale) {
        this.showRationale = showRationale;
    }

    public PermissionRequest rationale(String message) {
        this.rationaleMessage = message;
        return this;
    }

    public void setRationaleMessage(String message) {
        rationale(message);
    }

    public PermissionRequest settingsTitle(String title) {
        this.settingsTitle = title;
        return this;
    }

    public void setSettingsTitle(String title) {
        settingsTitle(title);
    }

    public PermissionRequest callback(PermissionCallbacks.PermissionResultCallback callback) {
        this.callback = callback;
        return this;
    }

    public void setCallback(PermissionCallbacks.PermissionResultCallback callback) {
        callback(callback);
    }

    public void start() {
        request();
    }

    public void request() {
        final int requestCode = nextRequestCode++;
        boolean granted = true;
        boolean explain = false;
        // An empty permissions array leaves granted true, so the request succeeds without asking.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // explain becomes true if the system suggests a rationale for any one of the
                // denied permissions.
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            callback.doExecuteSuccess(requestCode, 0);
        } else if (showRationale && explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationaleMessage)
                    .setPositiveButton(android.R.string.ok, (d, w) -> ask(requestCode))
                    .setNegativeButton(android.R.string.cancel, (d, w) -> callback.doExecuteFail(requestCode, 0))
                    .setCancelable(false)
                    .show();
        } else {
            ask(requestCode);
        }
    }

    private void ask(int requestCode) {
        // Registration must come before requestPermissions so the result finds its callback; the
        // settings wrapper only adds the dialog for never-ask-again and forwards the other
        // outcomes unchanged.
        PermissionCallbacks.register(requestCode, settingsTitle == null ? callback : new PermissionCallbacks.PermissionResultCallback() {
            @Override
            public void doExecuteSuccess(Object code, int listPosition) {
                callback.doExecuteSuccess(code, listPosition);
            }

            @Override
            public void doExecuteFail(Object code, int listPosition) {
                callback.doExecuteFail(code, listPosition);
            }

            @Override
            public void doExecuteFailAsNeverAskAgain(Object code, int listPosition) {
                // The settings dialog is shown before the caller's own never-ask-again handler
                // runs.
                showSettings();
                callback.doExecuteFailAsNeverAskAgain(code, listPosition);
            }
        });
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private void showSettings() {
        // Reuses rationaleMessage as the body; OK opens this app's details page in system
        // settings, and cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(settingsTitle)
                .setMessage(rationaleMessage)
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
