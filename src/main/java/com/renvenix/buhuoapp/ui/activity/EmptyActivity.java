/*
 * Template screen that inflates activity_empty and wires the title bar's left button to the normal
 * back behavior through onBackPressed; the right-text callback does nothing.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.os.Bundle;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

/**
 * 样板文件
 */
public class EmptyActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up view_title.
        setContentView(R.layout.activity_empty);
        initView();
    }

    public final void initView(){
        TitleNavigationbar vTitle = findViewById(R.id.view_title);
        vTitle.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightTextClick() {

            }
        });
    }

}
