/*
 * Gives the callback package the same network error text as Constants.NETWORK_ERROR_MESSAGE.
 */
package app.base.core.common.callback;

import app.ui.http.Constants;

/**
 * 回调给页面的错误提示
 */
public class ResponseMessages {
    public static final String NETWORK_ERROR = Constants.NETWORK_ERROR_MESSAGE;
}
