/*
 * Posts login, logout, phone-binding, WeChat-binding, user-data and web message events on the
 * default EventBus. Every registered subscriber for each event type receives it, on the thread its
 * subscription's thread mode selects.
 */
package app.common;

import com.renvenix.buhuoapp.data.event.BindPhoneEvent;
import com.renvenix.buhuoapp.data.event.LoginOutEvent;
import com.renvenix.buhuoapp.data.event.LoginSuccessEvent;
import com.renvenix.buhuoapp.data.event.UserDataEvent;
import com.renvenix.buhuoapp.data.event.WebNimMsgEvent;
import com.renvenix.buhuoapp.data.event.WechatBindEvent;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

    /**
     * Always follows with a UserDataEvent, so user-data subscribers also hear of a phone bind,
     * after BindPhoneEvent subscribers.
     */
    public static void postBindPhoneEvent() {
        EventBus.getDefault().post(new BindPhoneEvent());
        postUserDataEvent();
    }

    public static void postLoginOutEvent() {
        EventBus.getDefault().post(new LoginOutEvent());
    }

    public static void postLoginSuccessEvent() {
        EventBus.getDefault().post(new LoginSuccessEvent());
    }

    public static void postUserDataEvent() {
        EventBus.getDefault().post(new UserDataEvent());
    }

    public static void postWebNimMsgEvent(WebNimMsgEvent event) {
        EventBus.getDefault().post(event);
    }

    public static void postWechatBindEvent() {
        EventBus.getDefault().post(new WechatBindEvent());
    }
}
