/*
 * Forwards each message to the wrapped handler and swallows WindowManager.BadTokenException, so a
 * message aimed at a window that is already gone does not propagate out of handleMessage.
 */
package app.ui.handler;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

/**
 * 处理由于控件已经删除导致的异常
 */
public class HandlerWrapper extends Handler{


    public Handler handler;

    public HandlerWrapper(Handler handler){
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            handler.handleMessage(msg);
        } catch (WindowManager.BadTokenException e) {

        }
    }
}
