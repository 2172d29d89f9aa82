/*
 * Activity with no layout of its own. It asks for camera permission, opens the scanner for a
 * result and passes the decoded text to the static listener set by start. Either kind of denial
 * finishes it without a callback. onRequestPermissionsResult must forward to PermissionCallbacks
 * for the permission callbacks to fire. Every scanner reply, successful or not, ends in finish.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.permission.PermissionCallbacks;
import app.permission.PermissionRequest;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.renvenix.buhuoapp.R;

/**
 * 扫码页：取得相机权限后打开扫码，把扫到的内容交给 start 传入的监听后关闭。
 */
public class ScanfQrcodeActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the scanner's reply.
     */
    public static final int SCAN_REQUEST_CODE = 0x01;

    /** Set by start; the latest caller gets the result. */
    public static ScanResultListener scanResultListener;

    public interface ScanResultListener {
        void onScanResult(String scanResult);
    }

    public static void start(Activity activity, ScanResultListener listener) {
        // Overwrites any earlier listener, so only the latest caller receives the scan.
        scanResultListener = listener;
        activity.startActivity(new Intent(activity, ScanfQrcodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionRequest permissionRequest = PermissionRequest.with(this);
        permissionRequest.setPermissions(Manifest.permission.CAMERA);
        // No rationale dialog is shown before the system prompt.
        permissionRequest.setShowRationale(false);
        permissionRequest.setRationaleMessage(getString(R.string.permission_camera_define));
        permissionRequest.setSettingsTitle(getString(R.string.permission_set_camera_title));
        permissionRequest.setCallback(new PermissionCallbacks.PermissionResultCallback() {
            @Override
            public void doExecuteSuccess(Object requestCode, int listPosition) {
                // Accepts every barcode type, not only QR codes.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.ALL_SCAN_TYPE).create();
                // The reply comes back through onActivityResult with SCAN_REQUEST_CODE.
                ScanUtil.startScan(ScanfQrcodeActivity.this, SCAN_REQUEST_CODE, options);
            }

            @Override
            public void doExecuteFail(Object requestCode, int listPosition) {
                // A denial closes the page without notifying the listener.
                finish();
            }

            @Override
            public void doExecuteFailAsNeverAskAgain(Object requestCode, int listPosition) {
                finish();
            }
        });
        permissionRequest.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant result to the permission helper, which then calls one of the callbacks
        // set in onCreate.
        PermissionCallbacks.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan, a different request code or missing data skips the callback but still
        // reaches finish.
        if (requestCode == SCAN_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            HmsScan scan = data.getParcelableExtra(ScanUtil.RESULT);
            if (scan != null && scanResultListener != null) {
                // originalValue is the raw decoded text.
                scanResultListener.onScanResult(scan.originalValue);
            }
        }
        finish();
    }
}
