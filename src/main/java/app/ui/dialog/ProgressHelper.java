/*
 * Keeps at most one loading dialog in the static _dlg, and shows or dismisses it. The show methods
 * first dismiss any current dialog, then create and show a new one and fill in the message. The
 * hide methods dismiss directly on the main thread, and otherwise post the dismissal to a handler.
 * An IllegalArgumentException while dismissing is logged; any exception while showing is logged
 * and the dialog is dropped.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import app.ui.core.AppContext;
import app.ui.list.MainHandler;
import app.util.AppUtil;
import app.util.Logger;

import cn.apps.quicklibrary.R;

public class ProgressHelper {

    /**
     * Shared by all callers, and null whenever no dialog is tracked.
     */
    public static ProgressDialog _dlg;

    public static void hide() {
        dismissDialog();
    }

    public static void dismissDialog() {
        if (_dlg != null) {
            try {
                _dlg.dismiss();
            } catch (IllegalArgumentException e) {
                Logger.logException(e);
            }
        }
        // Cleared even if dismiss threw, so the next show starts fresh.
        _dlg = null;
    }

    /**
     * Dismisses the dialog directly on the main thread, otherwise posts the dismissal to the app handler.
     */
    public static void hideOnUiThread() {
        if (AppUtil.isMainThread()) {
            dismissDialog();
        } else {
            Handler handler = AppContext.getHandler();
            // Without a handler, an off-thread call does nothing and the dialog stays up.
            if (handler == null) {
                return;
            }
            if(handler instanceof MainHandler){
                ((MainHandler)handler).postIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        }
    }

    /**
     * Dismisses the dialog directly on the main thread, otherwise posts the dismissal to the given handler.
     */
    public static void hideWithHandler(Handler mHandler) {
        if (AppUtil.isMainThread()) {
            dismissDialog();
        } else {
            if (mHandler == null) {
                return;
            }
            if(mHandler instanceof MainHandler){
                ((MainHandler)mHandler).postIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            }
        }
    }

    /**
     * Shows the progress dialog with the default "requesting" text.
     */
    public static TextView show(Context context, boolean cancelable) {
        return showWithText(context, cancelable, context.getString(R.string.requesting));
    }

    public static TextView showWithText(Context context, boolean cancelable, String message) {
        // A finishing Activity gets no dialog and a null result; a non-Activity context passes
        // this check.
        if (context != null && (context instanceof Activity
                && ((Activity) context).isFinishing())) {
            return null;
        }
        try {
            // With a null handler, this call dismisses only on the main thread. Off the main
            // thread _dlg stays set, the block below is skipped and null is returned.
            hideWithHandler(null);
            if (_dlg == null) {
                _dlg = new ProgressDialog(context, R.style.DialogPrgressLoading);
                // show() comes before setContentView, so the layout is set on the dialog that is
                // already showing. The returned TextView lets the caller change the message later.
                _dlg.show();
                _dlg.setContentView(R.layout.dialog_loading);
                _dlg.setCancelable(cancelable);
                TextView textView = _dlg.findViewById(R.id.processhint);
                textView.setText(message);
                return textView;
            }
        } catch (Exception e) {
            Logger.logException(e);
            if (_dlg != null) {
                _dlg.dismiss();
            }
            _dlg = null;
        }
        return null;
    }
}
