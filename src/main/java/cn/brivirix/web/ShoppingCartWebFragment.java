/*
 * Supplies the cart page to the WebView fragment superclass through rootUrl. On first creation it
 * comes from the session cache under render_cart, and after recreation it comes from the saved
 * state.
 */
package cn.brivirix.web;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.SessionCache;
import app.util.Logger;

/**
 * 购物车
 */
public class ShoppingCartWebFragment extends WebViewFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Restores rootUrl again before super runs, so the superclass sees the saved value in this
        // callback as well.
        if (savedInstanceState != null)
            rootUrl = savedInstanceState.getString(ShoppingCartWebFragment.class.getName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            rootUrl = savedInstanceState.getString(ShoppingCartWebFragment.class.getName());
        } else {
            rootUrl = SessionCache.getInstance().getPageUrlByKey("render_cart");

        }
        Logger.logWebView("url: " + rootUrl);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The class name is the key, which matches both reads of the saved value.
        outState.putString(ShoppingCartWebFragment.class.getName(), rootUrl);
        super.onSaveInstanceState(outState);
    }
}
