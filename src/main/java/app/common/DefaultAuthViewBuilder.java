package app.common;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页的默认样式：沿用 SDK 自带的授权页，不加自定义控件。
 */
public class DefaultAuthViewBuilder extends AuthViewBuilder {

    public DefaultAuthViewBuilder(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void show() {
    }
}
