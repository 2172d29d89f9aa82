/*
 * Passes the activity and PhoneNumberAuthHelper on to AuthViewBuilder and gives show() an empty
 * body.
 */
package app.common;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * The default one-key login page: the SDK's own authorization page, with no views added.
 */
public class DefaultAuthViewBuilder extends AuthViewBuilder {

    public DefaultAuthViewBuilder(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void show() {
    }
}
