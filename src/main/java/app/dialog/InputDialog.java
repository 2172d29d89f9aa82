/*
 * Shows a centered text-entry dialog at 70% of the screen width, with a title, an input field and
 * cancel and confirm buttons. During construction bindViews focuses the field and, 150 ms later,
 * asks the input method manager to show the soft keyboard for it. Confirm passes the current text
 * to callback.onInputConfirm and then dismisses; cancel only dismisses. The setters change text,
 * colors, hint and input type. They work only after construction, because the views are bound
 * inside the BaseDialog constructor.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.core.AppContext;
import app.util.ScreenUtil;

import wendu.dsbridge.R;

public class InputDialog extends BaseDialog {

    public TextView titleView;

    public Button cancelButton;

    public Button confirmButton;

    public EditText inputView;


    public InputDialog(Activity activity) {
        super(activity, R.style.dialog_20);
        setCancelable(true);
    }


    @Override
    public void configureWindow(Window window) {
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.CENTER;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // For example, a 720 px wide screen gives a 504 px wide dialog.
        attr.width = (int) (ScreenUtil.getScreenWidth(getOwnerActivity()) * 0.7);
        window.setAttributes(attr);
    }

    @Override
    public void bindViews() {
        titleView = findViewById(R.id.tv_title);
        inputView = findViewById(com.renvenix.buhuoapp.R.id.edit_content);
        cancelButton = findViewById(com.renvenix.buhuoapp.R.id.btn_cancel);
        confirmButton = findViewById(com.renvenix.buhuoapp.R.id.btn_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);


        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the input method, so
        // the keyboard can target inputView.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.requestFocus();
        // show the soft keyboard after a short delay
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(inputView, 0);
            }
        }, 150);
    }


    @Override
    public void afterInit() {

    }

    @Override
    public int getLayoutId() {
        return com.renvenix.buhuoapp.R.layout.dialog_input;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.renvenix.buhuoapp.R.id.btn_cancel:
                dismiss();
                break;

            case com.renvenix.buhuoapp.R.id.btn_confirm:
                if (callback != null) {
                    // The text is passed as the only varargs element, so obj[0] is a String, which
                    // is "" when the field is empty.
                    callback.onInputConfirm(inputView.getText().toString());
                }
                dismiss();
                break;
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for a string it cannot parse.
     */
    public void setCancelColor(String color) {
        cancelButton.setTextColor(Color.parseColor(color));
    }

    public void setConfirmColor(String color) {
        confirmButton.setTextColor(Color.parseColor(color));
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setCancelText(CharSequence txt) {
        cancelButton.setText(txt);
    }

    public void setConfirmText(CharSequence txt) {
        confirmButton.setText(txt);
    }

    public void setHint(CharSequence txt) {
        inputView.setHint(txt);
    }

    /**
     * Only "number", "email", "phone" and "decima" are matched; any other value, including null,
     * keeps the input type from the layout.
     */
    public void setInputType(String txt) {
        if ("number".equals(txt)) {
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("email".equals(txt)) {
            // Combines the text class with the email-address variation bits.
            inputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else if ("phone".equals(txt)) {
            inputView.setInputType(InputType.TYPE_CLASS_PHONE);
        }else if ("decima".equals(txt)) {
            // Combines the number class with the decimal flag, so the field accepts a fractional
            // part.
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }

    }
}
