/*
 * Hides the soft keyboard for the view that currently has focus in an activity, and does nothing
 * when the context is null or no view has focus.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void hideKeyboard(Context context) {
        if (context != null) {
            // The context must be an Activity; any other non-null Context makes this cast throw
            // ClassCastException.
            Activity activity = (Activity)context;
            if (activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
