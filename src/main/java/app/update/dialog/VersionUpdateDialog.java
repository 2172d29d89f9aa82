/*
 * Full-screen update prompt over a translucent black window background, with a scrolling
 * description and confirm and cancel buttons. Its overrides supply BaseDialog with the window
 * setup, the layout id and the view binding. The text setters dereference views assigned only in
 * bindViews, so they fail if called before binding. Clicks go to the shared callback: cancel as
 * onFriendShare and confirm as onCircleShare.
 */
package app.update.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog.BaseDialog;

import wendu.dsbridge.R;

public class VersionUpdateDialog extends BaseDialog{

    public TextView contentView;
    public TextView cancelButton;
    public TextView confirmButton;


    public VersionUpdateDialog(@NonNull Activity activity) {
        super(activity, R.style.dialog_40);
    }

    @Override
    public void configureWindow(Window window){
        window.setBackgroundDrawableResource(R.color.translucent_60_black);
        // Stretches the window to fill the screen in both directions, so the background color
        // covers the whole display around the layout.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = android.view.Gravity.CENTER;
        window.setAttributes(lp);
    }


    @Override
    public int getLayoutId() {
        return com.renvenix.buhuoapp.R.layout.dialog_version_update_taopi;
    }

    @Override
    public void bindViews() {
        TextView titleView = (TextView) findViewById(com.renvenix.buhuoapp.R.id.tv_version_update_title);
        contentView = (TextView) findViewById(com.renvenix.buhuoapp.R.id.tv_version_update_content);
        cancelButton = (TextView) findViewById(com.renvenix.buhuoapp.R.id.tv_version_update_cancel);
        confirmButton = (TextView) findViewById(com.renvenix.buhuoapp.R.id.tv_version_update_confirm);

        // Lets a long description scroll inside the TextView instead of growing the dialog.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void afterInit() {

    }


    public void setCancelText(CharSequence text){
        cancelButton.setText(text);
    }

    public void setConfirmText(CharSequence text){
        confirmButton.setText(text);
    }

    public void setContentText(CharSequence text){
        contentView.setText(text);
    }

    @Override
    public void onClick(View v){
        // The base handling runs first; then the callback is invoked by button id only when it is
        // non-null, and other ids get only the base handling.
        super.onClick(v);
        switch(v.getId()){
            case com.renvenix.buhuoapp.R.id.tv_version_update_cancel:
                if(callback != null){
                    callback.onFriendShare();
                }
                break;
            case com.renvenix.buhuoapp.R.id.tv_version_update_confirm:
                if(callback != null){
                    callback.onCircleShare();
                }
                break;
        }
    }
}
