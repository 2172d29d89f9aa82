/*
 * Keeps a general-purpose page's rootUrl across recreation by saving it under this class's name
 * and reading it back in onCreate and onActivityCreated.
 */
package cn.brivirix.web;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.Logger;

public class NormalWebFragment extends WebViewFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Reassigned before super, so the superclass sees the restored URL here too.
        if (savedInstanceState != null)
            rootUrl = savedInstanceState.getString(NormalWebFragment.class.getName());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation nothing is assigned here, so rootUrl stays as the superclass left it;
        // this class supplies no default.
        if (savedInstanceState != null) {
            rootUrl = savedInstanceState.getString(NormalWebFragment.class.getName());
        }
        Logger.logWebView("url: " + rootUrl);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(NormalWebFragment.class.getName(), rootUrl);
        super.onSaveInstanceState(outState);
    }

}
