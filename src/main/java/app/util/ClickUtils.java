/*
 * Throttles repeated taps by wrapping a view's existing click listener, which is read through
 * reflection.
 */
package app.util;

import android.os.SystemClock;
import android.view.View;

import com.renvenix.buhuoapp.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ClickUtils {
    public static final long MIN_INTERVAL = 500;

    /**
     * 给已有点击监听的 View 加防连点：间隔不足 MIN_INTERVAL 的点击被丢弃；处理过的 View 打上 hook_id 标记。
     */
    public static void installClickThrottle(View view) {
        try {
            // View exposes no getter for its click listener, so the private ListenerInfo and its
            // mOnClickListener field are read directly.
            Method getInfo = View.class.getDeclaredMethod("getListenerInfo");
            getInfo.setAccessible(true);
            Object info = getInfo.invoke(view);
            Field field = info.getClass().getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            final View.OnClickListener listener = (View.OnClickListener) field.get(info);
            if (listener == null) {
                return;
            }
            view.setOnClickListener(new View.OnClickListener() {
                long last;

                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();
                    // last is zero before the first accepted click, so that click always passes.
                    // With taps at 1000, 1300 and 1600 ms, the 1300 tap is dropped and the 1600
                    // tap passes, being 600 ms after the last accepted one.
                    if (last != 0 && now - last < MIN_INTERVAL) {
                        return;
                    }
                    last = now;
                    listener.onClick(v);
                }
            });
            // The tag is set only after wrapping succeeds; a reflection failure is logged and
            // leaves the view untouched.
            view.setTag(R.id.hook_id, Boolean.TRUE);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
