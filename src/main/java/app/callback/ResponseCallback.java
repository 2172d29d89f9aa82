/*
 * Only onSuccess must be implemented. A callback that overrides neither failure method ignores
 * failures.
 */
package app.callback;

import cn.apps.quicklibrary.custom.http.ResponseBean;

/**
 * 请求结果回调。失败经 onFailure 送达；只覆盖 onError 的回调也会收到它。
 */
public interface ResponseCallback {
    void onSuccess(Object result);

    default void onFailure(ResponseBean responseBean) {
        onError(responseBean);
    }

    default void onError(ResponseBean responseBean) {
    }
}
