// Stand-in for the NetEase NIM SDK (not served by any registry).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

public class NIMClient {
    private static final AuthService AUTH = new AuthService();
    private static final MsgService MSG = new MsgService();
    private static final MsgServiceObserve MSG_OBSERVE = new MsgServiceObserve();

    /**
     * Any other class gives null here, unlike the NIM SDK, which serves every one of its service
     * interfaces.
     */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(clazz == AuthService.class ? AUTH : clazz == MsgService.class ? MSG
                : clazz == MsgServiceObserve.class ? MSG_OBSERVE : null);
    }
}
