/*
 * Reacts to broadcasts by logging each one and, only for the connectivity-change action, calling
 * refreshAll on the shared EventHub.
 */
package com.renvenix.buhuoapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.callback.EventHub;
import app.util.Logger;

/**
 * 网络状态改变监听
 *
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logTest("网络状态改变");
        // Other actions delivered here are logged but otherwise ignored.
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
            EventHub.getInstance().refreshAll();
        }
    }
}
