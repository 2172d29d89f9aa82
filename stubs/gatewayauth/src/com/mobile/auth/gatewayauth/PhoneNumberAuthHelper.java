// Stand-in for Aliyun one-key login's PhoneNumberAuthHelper (no registry serves gatewayauth): the carrier sign-in service.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PhoneNumberAuthHelper {
    /** Carrier token a test hands over; without one every token request fails. */
    public static String carrierToken;

    private static PhoneNumberAuthHelper instance;
    private TokenResultListener listener;
    private final PnsReporter reporter = enable -> {
    };

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    /**
     * Ignores the key, which the Aliyun SDK needs before it answers token requests.
     */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /**
     * True only when a test set carrierToken; the Aliyun SDK checks the mobile network instead.
     */
    public boolean checkEnvAvailable() {
        return carrierToken != null;
    }

    /** Answers later on the main thread, as the service does: 600000 with the token, else 600011. */
    public void getLoginToken(Context context, int timeout) {
        final String token = carrierToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (token != null) {
                    listener.onTokenSuccess("{\"code\":\"600000\",\"token\":\"" + token + "\"}");
                } else {
                    listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"no carrier network\"}");
                }
            }
        });
    }

    public void quitLoginPage() {
    }
}
