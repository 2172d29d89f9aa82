/*
 * Ties the EventBus subscription to the fragment's lifetime rather than its view's, so events can
 * arrive while no view exists.
 */
package com.renvenix.buhuoapp.ui.fragment.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvenix.buhuoapp.data.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅 EventBus 事件的 Fragment 基类：onCreate 注册，onDestroy 注销；子类覆写 onMessageEvent(BaseEvent)。
 */
public abstract class BaseEventFragment extends BaseFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects a class with no subscriber method; the empty onMessageEvent below
        // provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Because it is sticky, the latest sticky BaseEvent is delivered on the main thread as soon as
     * the fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BaseEvent event) {
    }
}
