// Stand-in for Aliyun one-key login's TokenResultListener (no registry serves gatewayauth).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
