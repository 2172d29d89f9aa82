/*
 * Base for the builder that draws the one-key login authorisation page; create always returns a
 * DefaultAuthViewBuilder, and subclasses implement show. The constructor keeps the activity, its
 * application context and the auth helper for subclasses to use.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public abstract class AuthViewBuilder {
    public Activity activity;
    public Context appContext;
    public PhoneNumberAuthHelper authHelper;
    public static AuthViewBuilder create(Activity activity, PhoneNumberAuthHelper authHelper) {
        return new DefaultAuthViewBuilder(activity, authHelper);
    }
    public abstract void show();

    public AuthViewBuilder(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.authHelper = authHelper;
    }


    /**
     * Builds a text view with the switch message: wrap-content wide, 50dp tall, black 13sp text,
     * centred horizontally. margin is a top margin in dp, so 20 becomes 20 × density px. The
     * centring rule only applies once the view is added to a RelativeLayout.
     */
    public View createSwitchView(int margin) {
        TextView changeBtnTitle = new TextView(activity);
        RelativeLayout.LayoutParams layoutParamsChangeBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(activity, 50));
        layoutParamsChangeBtn.setMargins(0, DensityUtil.dpToPx(appContext,margin), 0, 0);
        layoutParamsChangeBtn.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        changeBtnTitle.setText(R.string.switch_msg);
        changeBtnTitle.setTextColor(Color.BLACK);
        changeBtnTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        changeBtnTitle.setLayoutParams(layoutParamsChangeBtn);
        return changeBtnTitle;
    }
}
