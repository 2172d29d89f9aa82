/*
 * Adds EventBus registration to BaseActivity for the activity's lifetime: it registers after the
 * base onCreate and unregisters before the base onDestroy, and posted BaseEvent instances reach
 * onMessageEvent.
 */
package com.renvenix.buhuoapp.ui.activity.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvenix.buhuoapp.data.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅 EventBus 事件的基类。
 * 在 onCreate 时自动注册，onDestroy 时自动注销，防止内存泄漏。
 * 子类通过覆写 onMessageEvent(BaseEvent) 响应相应事件。
 */
public abstract class BaseEventActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setEventBusRegistered(true);
    }

    @Override
    public void onDestroy() {
        this.setEventBusRegistered(false);
        super.onDestroy();
    }

    public void setEventBusRegistered(boolean register) {
        if (register) {
            EventBus.getDefault().register(this);
        } else {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sticky mode hands the latest sticky BaseEvent to this method as soon as onCreate registers,
     * and MAIN mode runs it on the UI thread. The empty body also gives registration a subscriber
     * method to find.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
    }
}
