/*
 * verify hands GraphQlApi.refreshToken a callback that, on success, stores the refreshed login in
 * SessionCache and its token in AppPreferences. It then forwards the raw result.
 */
package app.common

import android.app.Activity
import app.callback.ResponseCallback
import cn.apps.quicklibrary.custom.http.ResponseBean
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.grapql.TokenRefreshResponse

/**
 * Token refresh for the web page: exchanges the stored token for a new one and stores it before
 * the caller hears of success.
 */
object AuthHelper {

    fun verify(activity: Activity, callback: ResponseCallback?) {
        GraphQlApi.refreshToken(activity, object : ResponseCallback {
            override fun onSuccess(result: Any?) {
                @Suppress("UNCHECKED_CAST")
                val login = (result as? GraphQLResponseDto<TokenRefreshResponse>)?.data?.tokenRefresh
                SessionCache.getInstance().saveLogin(activity, login)
                AppPreferences.setAccessToken(activity, login?.token)
                callback?.onSuccess(result)
            }

            // Failures are forwarded unchanged, and stored values stay as they were.
            override fun onFailure(bean: ResponseBean?) {
                callback?.onFailure(bean)
            }
        })
    }
}
