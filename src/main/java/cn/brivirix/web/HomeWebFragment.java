/*
 * Supplies the home page to the WebView fragment superclass through rootUrl. On first creation it
 * comes from the session cache under render_home, and after recreation it comes back from the
 * saved state.
 */
package cn.brivirix.web;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.SessionCache;
import app.util.Logger;

/**
 * 首页
 */
public class HomeWebFragment extends WebViewFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reassigns rootUrl before calling super, so the superclass works with the restored URL
        // here too.
        if (savedInstanceState != null)
            rootUrl = savedInstanceState.getString(HomeWebFragment.class.getName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            rootUrl = savedInstanceState.getString(HomeWebFragment.class.getName());
        } else {
            rootUrl = SessionCache.getInstance().getPageUrlByKey("render_home");
        }
        Logger.logWebView("url: " + rootUrl);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stored under this class's name, the same key onCreate and onActivityCreated read.
        outState.putString(HomeWebFragment.class.getName(), rootUrl);
        super.onSaveInstanceState(outState);
    }

}
