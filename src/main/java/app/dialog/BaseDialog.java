/*
 * Base for the app's dialogs. The constructor runs initDialog, which sets the layout, then calls
 * configureWindow, bindViews and afterInit in that order, all from inside the super constructor.
 * Because of that, a subclass field with an initializer would be reset after these hooks had
 * filled it. About 350 ms later, clickable views in the window get click throttling. Show and
 * dismiss events are forwarded to an optional DialogCallback. onStart and onStop register the
 * dialog with EventHub and report page start and end to the analytics agent.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import app.callback.EventHub;
import app.ui.core.AppContext;
import app.ui.statusbar.StatusBarUtils;
import app.util.ClickUtils;
import app.util.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import wendu.dsbridge.R;

abstract public class BaseDialog extends Dialog implements View.OnClickListener, EventHub.LifecycleObserver, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    public Context context;

    public DialogCallback callback;

    public BaseDialog(@NonNull Activity activity) {
        super(activity);
        initDialog(activity);
    }

    public BaseDialog(@NonNull Activity activity, int style) {
        super(activity, style);
        initDialog(activity);
    }

    public static void hookDialog(BaseDialog dialog){
        dialog.hookClickableViews();
    }

    // installs click throttling on every clickable view that is not hooked yet
    public final void hookClickableViews(){
        // Posting to the decor view runs the scan on that view's UI queue, after the task already
        // queued there.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                List<View> views = StatusBarUtils.getAllChildViews(getWindow().getDecorView());
                if (views != null && !views.isEmpty()) {
                    for (View view : views) {
                        // Views that already carry a hook_id tag are skipped, so a second scan of
                        // the same window leaves them alone.
                        if (view.isClickable() && view.getTag(R.id.hook_id) == null) {
                            ClickUtils.installClickThrottle(view);
                        }
                    }
                }
            }
        });
    }

    public final void initDialog(Activity context) {
        this.context = context;
        setOwnerActivity(context);
        // A layout id of 0 means no content view is set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        configureWindow(getWindow());
        bindViews();
        afterInit();
        // The hook runs 350 ms after construction on the app handler, which lets the content be
        // inflated and bound before the views are scanned.
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hookDialog(BaseDialog.this);
            }
        }, 350);

        // The dialog listens to its own show and dismiss events and relays them to callback, if
        // one is set.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    public abstract int getLayoutId();

    public abstract void configureWindow(Window window);

    public abstract void bindViews();

    public abstract void afterInit();

    /**
     * Returns this so the call can be chained, e.g. new ShareDialog(a).callback(cb).show().
     */
    public BaseDialog callback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with onPageEnd in onStop, using the concrete class name as the page name.
        MobclickAgent.onPageStart(getClass().getName());
    }

    public void onClick(View view) {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onDialogDismissed(dialogInterface);
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (callback != null) {
            callback.onDialogShown(dialogInterface);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.logRouter(this + " onStart");
        EventHub.getInstance().addObserver(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logRouter(this + " onStop");
        MobclickAgent.onPageEnd(getClass().getName());
        EventHub.getInstance().removeObserver(this);
    }

    @Override
    public void show() {
        try {
            // Showing is skipped unless context is an Activity that is not finishing. Any
            // exception from super.show is swallowed, so a failed show leaves the caller running.
            if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) return;
            super.show();
        } catch (Exception ignored) {
        }

    }

    /**
     * Every method is an empty default, so each dialog's callback overrides only the events that
     * dialog fires.
     */
    abstract public static class DialogCallback {
        public void onFriendShare() {

        }

        public void onCircleShare() {

        }

        public void onInputConfirm(Object... obj) {
        }

        public void onDialogDismissed(DialogInterface dialogInterface) {

        }

        public void onDialogShown(DialogInterface dialogInterface) {

        }
    }
}
