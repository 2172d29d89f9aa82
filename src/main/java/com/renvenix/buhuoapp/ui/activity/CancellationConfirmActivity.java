/*
 * Shows the account-cancellation confirmation screen. The title bar's left button closes the
 * screen, and tapping tv_cancellation hands the current activity to LoginFlowUtil.cancelAccount.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.LoginFlowUtil;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

public class CancellationConfirmActivity extends BaseActivity {
    public TitleNavigationbar titleBar;

    /**
     * 启动Activity
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, CancellationConfirmActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation_confirm);
        initView();
        // initView runs first so the title bar and click listener exist before initData.
        initData();
    }

    public void initView() {
        titleBar = findViewById(R.id.titlebar);
        // Each override first runs the interface's default behavior through
        // TitleBarDelegate.super; only the left click adds anything, finishing this activity.
        titleBar.setDelegate(new TitleNavigationbar.TitleBarDelegate() {
            @Override
            public void onLeftClick() {
                TitleNavigationbar.TitleBarDelegate.super.onLeftClick();
                CancellationConfirmActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                TitleNavigationbar.TitleBarDelegate.super.onRightClick();

            }

            @Override
            public void onRightTextClick() {
                TitleNavigationbar.TitleBarDelegate.super.onRightTextClick();
            }
        });
        // The activity itself is the click listener, so taps reach onClick below.
        findViewById(R.id.tv_cancellation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before this switch; only tv_cancellation is handled
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancellation:
                LoginFlowUtil.cancelAccount(activity);
                break;
            default:
                break;
        }
    }

    public void initData() {
    }

}
