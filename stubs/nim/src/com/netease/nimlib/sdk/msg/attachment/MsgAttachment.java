// Stand-in for the NetEase NIM SDK (not served by any registry).
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}
