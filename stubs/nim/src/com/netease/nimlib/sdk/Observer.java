// Stand-in for the NetEase NIM SDK (not served by any registry).
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
