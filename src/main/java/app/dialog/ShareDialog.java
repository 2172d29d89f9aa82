/*
 * Shows a full-width share sheet at the bottom of the screen, using the default dialog theme. Each
 * of the two share options fires its own callback method, onFriendShare or onCircleShare, and then
 * dismisses. Cancel only dismisses. Callbacks are skipped when no callback has been set.
 */
package app.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import wendu.dsbridge.R;

public class ShareDialog extends BaseDialog{

    public ShareDialog(@NonNull Activity context) {
        super(context);
    }

    @Override
    public void configureWindow(Window window) {
        // A transparent window background lets the layout's own background and shape show at the
        // bottom edge.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
    }

    @Override
    public void bindViews() {
        findViewById(com.renvenix.buhuoapp.R.id.view_wechat_friend).setOnClickListener(this);
        findViewById(com.renvenix.buhuoapp.R.id.view_wechat_circle).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void afterInit() {
    }

    @Override
    public int getLayoutId() {
        return com.renvenix.buhuoapp.R.layout.dialog_share;
    }

    @Override
    public void onClick(View v) {
        // BaseDialog.onClick has an empty body, so this call does nothing.
        super.onClick(v);
        switch (v.getId()){
            case com.renvenix.buhuoapp.R.id.view_wechat_friend:
                if (callback != null) {
                    callback.onFriendShare();
                }
                dismiss();
                break;

            case com.renvenix.buhuoapp.R.id.view_wechat_circle:
                if (callback != null) {
                    callback.onCircleShare();
                }
                dismiss();
                break;

            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }
}
