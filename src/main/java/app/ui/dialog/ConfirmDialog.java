/*
 * Centered yes/no dialog with a title, content and two buttons. Each button runs its optional
 * ConfirmAction, then the optional ClickListener, then dismisses. The cancel button always
 * dismisses; the confirm button dismisses only while dismissOnConfirm is true. showConfirm builds
 * and shows one with a fixed title for the common case.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.ScreenUtil;

import cn.apps.quicklibrary.R;

public class ConfirmDialog extends Dialog {
    public Context context;
    public TextView confirmView;
    public TextView cancelView;
    public TextView contentView;
    public ClickListener listener;
    public TextView titleView;
    public ConfirmDialog.ConfirmAction confirmAction;
    /**
     * When false, a confirm click still runs the action and listener but leaves the dialog open;
     * cancel still dismisses.
     */
    public boolean dismissOnConfirm = true;
    /**
     * Has no setter here, so a cancel click runs it only when the field is assigned directly.
     */
    public ConfirmDialog.ConfirmAction cancelAction;

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.setContentView(R.layout.dialog_yn);
        // The back key closes it, unlike PrivacyDialog; setCancelableOnBack changes that.
        this.setCancelable(true);
        this.initViews();
    }

    public static void showConfirm(Activity activity, String content, ConfirmDialog.ClickListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitleText("温馨提示");
        dialog.setContentText(content);
        dialog.setListener(listener);
        dialog.show();
    }

    public final void initViews() {
        WindowManager.LayoutParams ps = this.getWindow().getAttributes();
        // The width is 88% of the screen, e.g. 1080 px gives 950.
        ps.gravity = Gravity.CENTER;
        ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ps.width = (int)((double) ScreenUtil.getScreenWidth(this.context) * 0.88D);
        this.getWindow().setAttributes(ps);
        this.confirmView = this.findViewById(R.id.tv_confirm);
        this.confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConfirmDialog.this.confirmAction != null) {
                    ConfirmDialog.this.confirmAction.onAction();
                }

                if (ConfirmDialog.this.listener != null) {
                    // The confirm button reports as onLeftClick, and the cancel button reports as
                    // onRightClick below.
                    ConfirmDialog.this.listener.onLeftClick();
                }

                if (ConfirmDialog.this.dismissOnConfirm) {
                    ConfirmDialog.this.dismiss();
                }

            }
        });
        this.cancelView = this.findViewById(R.id.tv_cancel);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (ConfirmDialog.this.cancelAction != null) {
                    ConfirmDialog.this.cancelAction.onAction();
                }

                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onRightClick();
                }

                ConfirmDialog.this.dismiss();
            }
        });
        this.titleView = this.findViewById(R.id.tv_title);
        this.contentView = this.findViewById(R.id.tv_content);
    }

    public void showIfActivityAlive() {
        // Shows only when the context is an Activity that is not finishing. Any other context,
        // including null, means nothing is shown.
        if (this.context != null && this.context instanceof Activity && !((Activity) this.context).isFinishing()) {
            this.show();
        }

    }
    public void setCancelableOnBack(boolean cancelable) {
        this.setCancelable(cancelable);
    }

    public void setContentText(CharSequence text) {
        this.contentView.setText(text);
    }

    public void setListener(ConfirmDialog.ClickListener listener) {
        this.listener = listener;
    }

    public void setConfirmText(String text) {
        this.confirmView.setText(text);
    }

    public void setConfirmAction(ConfirmDialog.ConfirmAction action) {
        this.confirmAction = action;
    }

    public void setTitleText(String text) {
        this.titleView.setText(text);
    }

    /**
     * Same as setTitleText, but takes any CharSequence, such as styled text.
     */
    public void setTitleValue(CharSequence text) {
        this.titleView.setText(text);
    }

    public interface ConfirmAction {
        void onAction();
    }

    public interface ClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
