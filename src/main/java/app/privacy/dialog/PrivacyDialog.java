/*
 * Non-cancelable, centered two-button dialog with a title and link-enabled content text. Clicking
 * either button first dismisses the dialog, then forwards the click to the ActionListener as
 * onCancel or onConfirm. The constructor inflates the layout and looks up the views, so the
 * setters work only after construction.
 */
package app.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.util.LinkClickMethod;
import app.util.ScreenUtil;

import wendu.dsbridge.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

	public Context context;
	public TextView cancelView;
	public TextView confirmView;
	public TextView contentView;
	public TextView titleView;
	public View divider;

	public ActionListener listener;

	public PrivacyDialog(Context context) {
		super(context, R.style.dialog_20);
		this.context = context;

		initViews();
	}

	public final void initViews() {
		setContentView(com.renvenix.buhuoapp.R.layout.dialog_privacyagreement);
		// The back key can't close it, so only the two buttons end it.
		setCancelable(false);

		// Clears the window's default background so only the layout's own background shows.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams ps = getWindow().getAttributes();
		ps.gravity = Gravity.CENTER;
		// The width is 80% of the screen, e.g. 1080 px gives 864.
		ps.height = WindowManager.LayoutParams.WRAP_CONTENT;
		ps.width = (int) (ScreenUtil.getScreenWidth(context) * 0.8);
		getWindow().setAttributes(ps);

		titleView = findViewById(R.id.tv_title);
		contentView = findViewById(R.id.tv_content);
		cancelView = findViewById(R.id.tv_cancel);
		confirmView = findViewById(R.id.tv_confirm);

		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		contentView.setMovementMethod(new LinkClickMethod(context));

		divider = findViewById(R.id.tv_divider);

	}
	
	public void setListener(ActionListener listener) {
		this.listener = listener;
		
	}
	
	public void setCancelText(CharSequence string) {
		cancelView.setText(string);
	}
	
	public void setConfirmText(CharSequence string) {
		confirmView.setText(string);
	}

	public void setContentText(CharSequence text) {
		contentView.setText(text);
	}

	public void setTitleText(CharSequence text) {
		titleView.setText(text);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The dialog is dismissed before the listener is called, so a listener can open another
		// dialog without this one still showing, as the exit prompt does.
		if (id == R.id.tv_cancel) {
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
		} else if (id == R.id.tv_confirm) {
			dismiss();
			if(listener != null){
				listener.onConfirm();
			}
		}
	}
	
	public interface ActionListener {
		void onCancel();
		
		void onConfirm();
	}

}
