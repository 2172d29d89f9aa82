// Stand-in for the NetEase NIM SDK (not served by any registry).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/** Logs in at once, with no server check of the token; the account then owns the message store. */
public class AuthService {
    private static String account;

    public void login(LoginInfo info) {
        account = info.getAccount();
        NIMClient.getService(MsgService.class).sync();
    }

    public void logout() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }
}
