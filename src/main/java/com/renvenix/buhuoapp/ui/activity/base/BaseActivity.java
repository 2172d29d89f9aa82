/*
 * Base for the app's activities. onCreate fills the shared context, activity and handler fields,
 * logs the route, registers a connectivity-change receiver and applies the status bar mode;
 * onDestroy clears pending handler work and unregisters that receiver. onResume publishes the
 * activity as AppContext.currentActivity. Activity results go to QqShare and permission results go
 * to PermissionCallbacks. The shared click handler maps the back view to back navigation and the
 * close view to finish.
 */
package com.renvenix.buhuoapp.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.ui.core.AppContext;
import app.permission.PermissionCallbacks;
import app.util.Logger;
import app.util.SystemUiUtils;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.receiver.NetworkChangeReceiver;

import app.common.QqShare;

/**
 * 所有 Activity 的基类，负责：
 * - 网络变化广播监听
 * - Fragment/Activity 统一权限回调
 * - 统一系统栏样式的初始化
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both pairs alias this activity and are set only in onCreate, so they stay null until then.
     */
    public Context context, mContext;
    public Activity activity, mActivity;
    /**
     * 主线程 Handler，在 onCreate() 中初始化。
     */
    public Handler handler;
    /**
     * 当前 Activity 的标识（toString()），用于日志。
     */
    public String tag;
    /**
     * 网络变化广播的 IntentFilter。
     */
    public IntentFilter intentFilter;
    /**
     * 网络变化广播接收器，持有引用以便 onDestroy 时注销。
     */
    public NetworkChangeReceiver networkReceiver;

    /**
     * 注册或注销网络变化广播接收器。
     *
     * @param regist true 注册，false 注销
     */
    public final void setNetworkListening(boolean regist) {
        // Each registration builds a fresh filter and receiver and keeps the receiver, because
        // unregistering needs the same instance that was registered.
        if (regist) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkReceiver = new NetworkChangeReceiver();
            registerReceiver(networkReceiver, intentFilter);
        } else {
            //unregister network change receiver.
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to QqShare, so share flows started from any subclass receive
        // their outcome.
        QqShare.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_close:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = mContext = this;
        activity = mActivity = this;
        handler = new Handler(Looper.getMainLooper());
        tag = this.toString();
        Logger.logRouter(tag);
        //注册网络状态变化监听
        setNetworkListening(true);
        // 初始化系统栏样式
        SystemUiUtils.applyStatusBarMode(this, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, so delayed work posted through
        // handler cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        setNetworkListening(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallbacks.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the most recently resumed activity is the one published.
        AppContext.currentActivity = this;
        Logger.logTagged("onResume", tag);
    }
}
