/*
 * Runs two asynchronous steps through nested callbacks: one-key login yields a string, and
 * GraphQlApi.loginByPns exchanges that string for a login response. A failure in either step goes
 * to the caller's onFailure unchanged and stops the chain. A null callback is allowed: the flow
 * still runs and still saves login info on success.
 */
package app.chat.share

import android.app.Activity
import app.common.GraphQlApi
import app.common.OneKeyLoginHelper
import app.callback.ResponseCallback
import cn.apps.quicklibrary.custom.http.ResponseBean
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto

/**
 * login() runs one-key login first, then exchanges its result through loginByPns. The caller hears
 * of success only after login info has been saved.
 */
object PnsLoginHelper {
    fun login(activity: Activity, callback: ResponseCallback?) {
        OneKeyLoginHelper.startOneKeyLogin(activity, LoginCallback(activity, callback))
    }

    /**
     * Keeps the activity for both steps, since loginByPns and saveLoginInfo each take it.
     */
    private class LoginCallback(val activity: Activity, val callback: ResponseCallback?) :
        ResponseCallback {

        /**
         * The login result must be a non-null String. Any other value throws here instead of
         * reaching the caller.
         */
        override fun onSuccess(o: Any?) {
            GraphQlApi.loginByPns(
                activity,
                o as String,
                LoginResultCallback(activity, callback)
            )
        }

        /**
         * One-key login failed, so loginByPns is never called.
         */
        override fun onFailure(bean: ResponseBean?) {
            callback?.onFailure(bean)
        }

        private class LoginResultCallback(private val activity: Activity, private val callback: ResponseCallback?) :
            ResponseCallback {

            /**
             * The exchange failed, so no login info is saved.
             */
            override fun onFailure(bean: ResponseBean?) {
                callback?.onFailure(bean)
            }

            override fun onSuccess(o: Any?) {
                // Saved before the caller's onSuccess runs, so the caller already sees the stored
                // login. A result of another type is passed as null.
                GraphQlApi.saveLoginInfo(activity, o as? GraphQLResponseDto<*>)
                callback?.onSuccess(o)
            }
        }
    }
}
