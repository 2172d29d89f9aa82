/*
 * Supplies the dashboard page to the WebView fragment superclass through rootUrl. On first
 * creation it comes from the session cache under render_dashboard, and after recreation it comes
 * from the saved state.
 */
package cn.brivirix.web;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.SessionCache;
import app.util.Logger;

/**
 * 我的
 */
public class MineWebFragment extends WebViewFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores rootUrl before super runs, so the superclass sees the saved value in this
        // callback too.
        if (savedInstanceState != null)
            rootUrl = savedInstanceState.getString(MineWebFragment.class.getName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            rootUrl = savedInstanceState.getString(MineWebFragment.class.getName());
        } else {
            rootUrl = SessionCache.getInstance().getPageUrlByKey("render_dashboard");
        }
        Logger.logWebView("url: " + rootUrl);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under this class's name, the key both restore points read.
        outState.putString(MineWebFragment.class.getName(), rootUrl);
        super.onSaveInstanceState(outState);
    }
}
