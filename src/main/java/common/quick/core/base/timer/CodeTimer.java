/*
 * Counts a verification-code button down once per second by posting itself to the given Handler.
 * startTimer saves the label and disables the view, and each run shows the remaining seconds. The
 * last run restores the label, re-enables the view and calls the finish listener.
 */
package common.quick.core.base.timer;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;

/**
 * 验证码倒计时：计时期间按钮不可点并显示剩余秒数，结束后恢复原文字并回调 OnFinishListener。
 */
public class CodeTimer implements Runnable {
    private static final int SECONDS = 60;

    private final Context context;
    private final Handler handler;
    private final TextView textView;
    private OnFinishListener onFinishListener;
    private CharSequence originalText;
    private int remaining;

    public CodeTimer(Context context, Handler handler, TextView textView) {
        this.context = context;
        this.handler = handler;
        this.textView = textView;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void startTimer() {
        // A countdown already in progress is not restarted; once it has ended remaining is 0, so a
        // new start is allowed.
        if (remaining > 0) {
            return;
        }
        originalText = textView.getText();
        textView.setEnabled(false);
        remaining = SECONDS;
        run();
    }

    @Override
    public void run() {
        if (remaining > 0) {
            // Shows the value before decrementing, so from 60 the text reads 60, 59 … 1, one
            // second apart. The run that finds 0 restores the button about 60 seconds after start.
            textView.setText(context.getString(R.string.code_timer_countdown, remaining--));
            handler.postDelayed(this, 1000);
            return;
        }
        textView.setText(originalText);
        textView.setEnabled(true);
        if (onFinishListener != null) {
            onFinishListener.onFinish();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
