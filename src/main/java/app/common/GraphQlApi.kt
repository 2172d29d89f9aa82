/*
 * Each public function wraps one GraphQL operation, such as login, token refresh, logout, SMS
 * code, password reset, friend lists and requests, account search, Qiniu token or notify config.
 * Each one builds a query string, an optional variables text and a JSON body, then sends them as
 * an asynchronous HttpRequest to apiUrl. Each function pairs a Gson TypeToken subclass, whose type
 * is the GraphQLResponseDto shape set on the request, with a small ResponseCallback wrapper that
 * forwards both outcomes to the caller's listener. Eleven of the fifteen functions call
 * ProgressHelper.show first, and their wrappers call ProgressHelper.hideOnUiThread before
 * forwarding on either outcome. saveLoginInfo takes a parsed login response, stores the session
 * and starts the NIM login.
 */
package app.common

import android.app.Activity
import android.content.Context
import app.http.HttpRequest
import app.callback.ResponseCallback
import app.ui.dialog.ProgressHelper
import app.util.Logger
import cn.apps.quicklibrary.custom.http.ResponseBean
import cn.brivirix.nim.util.NimInitUtil
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto
import com.renvenix.buhuoapp.data.model.LoginResponse
import com.renvenix.buhuoapp.data.model.grapql.FriendResponse
import com.renvenix.buhuoapp.data.model.grapql.NimCNResponse
import com.renvenix.buhuoapp.data.model.grapql.QiniuResponse
import com.renvenix.buhuoapp.data.model.grapql.RequestListResponse
import com.renvenix.buhuoapp.data.model.grapql.SearchFriendByIdResponse
import com.renvenix.buhuoapp.data.model.grapql.SearchFriendResponse
import com.renvenix.buhuoapp.data.model.grapql.TokenRefreshResponse
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

object GraphQlApi {

    @JvmField
    val apiUrl = "https://api.shop-service.example/graphql/graphql"

    // Escapes a value for use inside a quoted GraphQL or JSON string literal.
    private fun escape(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("\"", "\\\"")?.replace("\n", "\\n")?.replace("\r", "\\r")

    /**
     * Forwards both outcomes unchanged; since the listener is nullable, a null listener means the
     * result is dropped without error.
     */
    class NimConfigCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            listener?.onSuccess(response)
        }
    }

    /**
     * Subclassing TypeToken keeps the generic argument available at runtime, so .type yields the
     * full GraphQLResponseDto<NimCNResponse> rather than the erased class.
     */
    class NimCnConfigType: TypeToken<GraphQLResponseDto<NimCNResponse>>() {

    }

    /**
     * No show call happens here, and NimConfigCallback does not hide any dialog. The show and
     * hide stay paired only while both sides leave the dialog alone.
     */
    fun getNimCustomNotifyConfig(context: Context, listener: ResponseCallback){

        // The query takes no arguments, so nothing from the caller is interpolated into it.
        val query = """
            {
              nimCustomNotifyConfig {
                accid
                url
              }
            }
        """.trimIndent()

        // org.json stores the variables value as a string, so the body carries "variables" as the
        // quoted text "{}" rather than as a nested JSON object; every function here follows this
        // pattern.
        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        jsonRequest.put("variables", "{}")

        val responseType = NimCnConfigType().type

        // All fields are assigned before execute; the callback is set last so it is already in
        // place when the asynchronous request completes.
        val request = HttpRequest.create()
        // The tag is the context's toString text, which differs per context instance.
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = NimConfigCallback(listener)

        request.execute()
    }



    /**
     * Any is used as the data type because the caller gets the whole response and this function
     * reads no fields from it.
     */
    class LogoutType: TypeToken<GraphQLResponseDto<Any>>() {

    }

    /**
     * Hides the progress dialog before forwarding, so the listener runs after the hide has been
     * requested, on both success and failure.
     */
    class LogoutCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }


    /**
     * A mutation with no arguments; the server works out which session to end without any value
     * from the client.
     */
    fun logout(context: Context, listener: ResponseCallback){

        val query = """
            mutation {
              logout {
                success
                message
              }
            }        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        jsonRequest.put("variables", "{}")

        val responseType = LogoutType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = LogoutCallback(listener)

        request.execute()
    }

    /**
     * Same parameterized type as LoginBySmsType, LoginType, ResetPasswordType and
     * LoginResponseType; each is a separate subclass, but all of them parse into
     * GraphQLResponseDto<LoginResponse>.
     */
    class LoginByPnsType : TypeToken<GraphQLResponseDto<LoginResponse>>() {

    }

    class LoginBySmsType : TypeToken<GraphQLResponseDto<LoginResponse>>() {

    }
    /**
     * Closes the dialog that refreshToken opens, then forwards the parsed TokenRefreshResponse
     * wrapper to the listener.
     */
    class RefreshTokenCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Reads the stored access token through AppPreferences and puts it into the mutation text as
     * is, inside quotes and without escape.
     */
    fun refreshToken(context: Context, listener: ResponseCallback){
        // Shows the dialog before the request is built, so the dialog is already up for the whole
        // round trip; RefreshTokenCallback closes it on either outcome.
        ProgressHelper.show(context, false)

        val query = """
            mutation {
              tokenRefresh(
                token: "${AppPreferences.getAccessToken(context)}"
              ) {
                account {
                  id
                  accid
                  acctoken
                  fullname
                  avatar_url
                  company_id
                  status
                  company {
                    brand_name
                  }
                }
                token
              }
            }
        """.trimIndent()



        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        jsonRequest.put("variables", "{}")

        // TokenRefreshType is declared further down in this object; Kotlin allows the forward
        // reference.
        val responseType = TokenRefreshType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = RefreshTokenCallback(listener)

        request.execute()
    }

    /**
     * Paired with loginByPassword: it closes the dialog that loginByPassword opened, then forwards
     * the response.
     */
    class LoginCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }


    class LoginType : TypeToken<GraphQLResponseDto<LoginResponse>>() {

    }


    /**
     * Credentials go into the query text itself, not into variables, so both are passed through
     * escape first.
     */
    fun loginByPassword(context: Context, account: String, password: String, listener: ResponseCallback){
        ProgressHelper.show(context, false)

        // escape doubles backslashes before it escapes quotes, so the backslash added in front of
        // a quote is not doubled again; for example a"b becomes a\"b. The alias loginResponse
        // renames the login field in the response, and loginByPns and loginBySms use the same
        // alias, so all three flows share the data.loginResponse path that saveLoginInfo reads.
        val query = """
            mutation {
              loginResponse:login(account: "${escape(account)}", password: "${escape(password)}") {
                    account{
                      id
                      accid
                      acctoken
                      fullname
                      avatar_url
                    }
                    token
                  }
            }
        """.trimIndent()



        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        jsonRequest.put("variables", "{}")

        val responseType = LoginType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = LoginCallback(listener)

        request.execute()
    }

    /**
     * Closes the dialog opened by loginByPns before forwarding either outcome.
     */
    class LoginByPnsCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Closes the dialog opened by loginBySms before forwarding either outcome.
     */
    class LoginBySmsCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Unlike the other login flows, the token is passed as a GraphQL variable: the query declares
     * $args and the JSON text below supplies it.
     */
    fun loginByPns(context: Context, token: String, listener: ResponseCallback){
        ProgressHelper.show(context, false)

        // The token is put into the JSON text without escape; trimIndent strips only the common
        // indentation, so the tab characters that remain are plain JSON whitespace.
        val variables = """
             {
            	"args": {
            		"access_token": "${token}"
            	}
            }
        """.trimIndent()



        val jsonRequest = JSONObject()
        // The backslash before $ keeps a literal $args in the Kotlin string instead of starting a
        // template; the ! makes the argument non-null, so the server must receive args.
        jsonRequest.put("query", "mutation loginByPns(\$args: LoginByPnsInput!){\n" +
                "  loginResponse:loginByPns(args: \$args) {\n" +
                "    account{\n" +
                "      id\n" +
                "      accid\n" +
                "      acctoken\n" +
                "      fullname\n" +
                "      avatar_url\n" +
                "    }\n" +
                "    token\n" +
                "  }\n" +
                "}")
        jsonRequest.put("variables", variables)

        val responseType = LoginByPnsType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = LoginByPnsCallback(listener)

        request.execute()
    }

    /**
     * Same variables layout as loginByPns, but with two escaped fields inside args.
     */
    fun loginBySms(context: Context, phoneNumber: String, smsCode: String, listener: ResponseCallback){
        ProgressHelper.show(context, false)

        // escape makes a quote, a backslash or a line break typed by the user legal inside these
        // JSON string values; if either value is null, escape returns null and the template writes
        // the text null.
        val variables = """
             {
            	"args": {
            		"phoneNumber": "${escape(phoneNumber)}",
            		"smsCode": "${escape(smsCode)}"
            	}
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put("query", "mutation LoginBySms(\$args: LoginBySmsInput!){\n" +
                "  loginResponse:loginBySms(args: \$args) {\n" +
                "    account{\n" +
                "      id\n" +
                "      accid\n" +
                "      acctoken\n" +
                "      fullname\n" +
                "      avatar_url\n" +
                "    }\n" +
                "    token\n" +
                "  }\n" +
                "}")
        jsonRequest.put("variables", variables)

        val responseType = LoginBySmsType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = LoginBySmsCallback(listener)

        request.execute()
    }

    /**
     * Closes the dialog opened by sendSmsCode before forwarding either outcome.
     */
    class SendSmsCodeCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Closes the dialog opened by resetPassword before forwarding either outcome.
     */
    class ResetPasswordCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Reuses the LoginResponse data shape even though the mutation selects only token.
     */
    class ResetPasswordType : TypeToken<GraphQLResponseDto<LoginResponse>>() {

    }

    /**
     * All three inputs are escaped into the variables JSON; the query selects only the new token
     * from the response.
     */
    fun resetPassword(context: Context, phoneNumber: String, smsCode: String, password: String, listener: ResponseCallback){
        ProgressHelper.show(context, false)

        val variables = """
             {
            	"args": {
            		"phoneNumber": "${escape(phoneNumber)}",
                    "password": "${escape(password)}",
            		"smsCode": "${escape(smsCode)}"
            	}
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        // The result field has no loginResponse alias, so the parsed data has no value under the
        // path saveLoginInfo reads.
        jsonRequest.put("query", "mutation ResetPassword(\$args: ResetPasswordInput!) {\n" +
                "  resetPassword(args:\$args) {\n" +
                "    token\n" +
                "  }\n" +
                "}")
        jsonRequest.put("variables", variables)

        val responseType = ResetPasswordType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = ResetPasswordCallback(listener)

        request.execute()
    }

    /**
     * Only the phone number goes into the mutation, and it is escaped because it sits inside a
     * quoted GraphQL string.
     */
    fun sendSmsCode(context: Context, phoneNumber: String, captchaCode: String, listener: ResponseCallback){

        ProgressHelper.show(context, false)

        val query = """
            mutation {
              sendSmsCode(phoneNumber: "${escape(phoneNumber)}") {
                success
                message
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        jsonRequest.put("variables", "{}")

        // The response is parsed as LoginResponse data, while the mutation selects success and
        // message.
        val responseType = LoginResponseType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = SendSmsCodeCallback(listener)

        request.execute()
    }

    /**
     * Opens the dialog here; QiniuTokenCallback closes it and passes the caller only the token
     * string, not the whole response.
     */
    fun getQiniuToken(context: Context, listener: ResponseCallback){
        ProgressHelper.show(context, false)

        val query = """
            query{
              getQiniuToken{
                token
              }
            }            """.trimIndent()



        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        // The variables text is a newline inside braces, which carries the same empty object as
        // "{}".
        jsonRequest.put("variables", "{\n}")

        val responseType = QiniuResponseType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = QiniuTokenCallback(listener)

        request.execute()
    }

    class QiniuResponseType : TypeToken<GraphQLResponseDto<QiniuResponse>>() {

    }

    /**
     * Unlike the other wrappers, onSuccess unwraps the payload, so the listener receives a String?
     * token and not a GraphQLResponseDto.
     */
    class QiniuTokenCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            // A safe cast: if the response is not a GraphQLResponseDto, gqlResponse becomes null
            // and the listener gets null rather than an exception.
            val gqlResponse = response as? GraphQLResponseDto<*>
            // The data cast is a hard cast to a nullable type: null data passes as null, but data
            // of any other class would throw ClassCastException inside the callback. Each step
            // after that is null-safe, so a missing getQiniuToken or token also gives null.
            listener?.onSuccess((gqlResponse?.data as QiniuResponse?)?.getQiniuToken?.token)
        }
    }


    /**
     * Plain pass-through: getFriends calls no ProgressHelper.show, so there is no dialog to hide here.
     */
    class FriendsCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            listener?.onSuccess(response)
        }
    }

    /**
     * Parameterized type for getFriends, with a FriendResponse payload.
     */
    class FriendListType : TypeToken<GraphQLResponseDto<FriendResponse>>() {

    }

    /**
     * Plain pass-through, paired with getFriendRequests, which also opens no dialog through
     * ProgressHelper.show.
     */
    class FriendRequestListCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            listener?.onSuccess(response)
        }
    }

    /**
     * RequestListType and RequestListPageType produce the same
     * GraphQLResponseDto<RequestListResponse>; verifyFriendRequest uses the first and
     * getFriendRequests the second.
     */
    class RequestListType : TypeToken<GraphQLResponseDto<RequestListResponse>>() {

    }

    class RequestListPageType : TypeToken<GraphQLResponseDto<RequestListResponse>>() {

    }

    /**
     * Used by refreshToken to parse the tokenRefresh payload.
     */
    class TokenRefreshType : TypeToken<GraphQLResponseDto<TokenRefreshResponse>>() {

    }

    /**
     * Sends no ProgressHelper.show, so its pass-through callback has nothing to hide. page and
     * take are inserted as bare JSON numbers; for example page=2 and take=20 give "page": 2,
     * "take": 20.
     */
    fun getFriendRequests(context: Context, page: Int, take: Int, listener: ResponseCallback){

        val variables = """
            {
              "args": {
                "page": ${page},
                "take": ${take}
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        // $args has no !, so it is declared nullable, unlike the login and search inputs; the
        // selection reads both sender and recipient of each request.
        jsonRequest.put(
            "query",
            "query FriendRequestList(\$args: GetFriendRequestsInput){\n" +
                    "  getFriendRequests(args:\$args) {\n" +
                    "    items {\n" +
                    "      id\n" +
                    "      recipient_id\n" +
                    "      recipient {\n" +
                    "        id\n" +
                    "        account\n" +
                    "        avatar_url\n" +
                    "        fullname\n" +
                    "        company_id\n" +
                    "        company{\n" +
                    "          brand_name\n" +
                    "        }\n" +
                    "      }\n" +
                    "      sender{\n" +
                    "        id\n" +
                    "        account\n" +
                    "        avatar_url\n" +
                    "        fullname\n" +
                    "        company_id\n" +
                    "        company{\n" +
                    "          brand_name\n" +
                    "        }\n" +
                    "      }\n" +
                    "      status\n" +
                    "      date_created\n" +
                    "      accepted_on\n" +
                    "      rejection_msg\n" +
                    "      memo_alias\n" +
                    "      remark\n" +
                    "    }\n" +
                    "  }\n" +
                    "}"
        )
        jsonRequest.put("variables", variables)

        // Parses into the RequestListResponse shape that FriendRequestListCallback forwards.
        val responseType = RequestListPageType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = FriendRequestListCallback(listener)

        request.execute()
    }

    /**
     * Closes the dialog opened by addFriendRequest before forwarding either outcome.
     */
    class AddFriendRequestCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Closes the dialog opened by verifyFriendRequest before forwarding either outcome.
     */
    class VerifyFriendRequestCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * id is quoted as a GraphQL string, but status is inserted without quotes, so the server reads
     * it as a bare value such as an enum name; neither value is escaped.
     */
    fun verifyFriendRequest(context: Context, id: String?, status: String?, listener: ResponseCallback){

        ProgressHelper.show(context, false)

        val query = """
            mutation {
              friendRequestVerify(
                args: { id: "${id}", status: ${status} }
              ) {
                id
                recipient_id
                status
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        // The query declares no variables, so the server never reads this args object; the
        // arguments come from the query text above.
        jsonRequest.put("variables", "{\n" +
                "  \"args\": {            \n" +
                "  }\n" +
                "}")

        // The response is parsed with the RequestListResponse shape, while the mutation selects
        // id, recipient_id and status.
        val responseType = RequestListType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = VerifyFriendRequestCallback(listener)

        request.execute()
    }

    /**
     * Only remark passes through escape; accountId goes in as is. A null remark or accountId
     * becomes the text null inside the quotes.
     */
    fun addFriendRequest(context: Context, accountId: String?, remark: String?, listener: ResponseCallback){

        ProgressHelper.show(context, false)


        // The comma after the remark field is allowed, because GraphQL treats commas as
        // whitespace.
        val query = """
            mutation {
              friendRequestAdd(args: {
                recipient_id: "${accountId}",
                remark: "${escape(remark)}",
              }) {
                id
                status
                date_created
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put("query", query)
        jsonRequest.put("variables", "{\n" +
                "  \"args\":{\n" +
                "  }\n" +
                "}")

        // The response is parsed as SearchFriendResponse, while the mutation selects id, status
        // and date_created.
        val responseType = SearchFriendResponseType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = AddFriendRequestCallback(listener)

        request.execute()
    }

    /**
     * The phoneNumber argument is sent as the keyword field of FindAccountsInput, escaped for the
     * JSON variables text.
     */
    fun searchAccounts(context: Context, phoneNumber: String, listener: ResponseCallback){
        ProgressHelper.show(context, false)


        val variables = """
            {
              "args":{
                 "keyword": "${escape(phoneNumber)}"
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put(
            "query",
            "query SearchAccount(\$args: FindAccountsInput!) {\n" +
                    "  findAccounts(args: \$args) {\n" +
                    "    items {\n" +
                    "      id\n" +
                    "      accid\n" +
                    "      avatar_url\n" +
                    "      fullname\n" +
                    "      is_friend\n" +
                    "      phone_number\n" +
                    "      company_id\n" +
                    "      company{\n" +
                    "        id\n" +
                    "        address{\n" +
                    "          province\n" +
                    "          city\n" +
                    "          area\n" +
                    "          address\n" +
                    "        }\n" +
                    "        brand_name\n" +
                    "        logo_url\n" +
                    "        name\n" +
                    "        owner_id\n" +
                    "        profile\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }\n" +
                    "}"
        )
        jsonRequest.put("variables", variables)

        // SearchFriendsType gives the same GraphQLResponseDto<SearchFriendResponse> as
        // SearchFriendResponseType.
        val responseType = SearchFriendsType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = SearchAccountsCallback(listener)

        request.execute()
    }

    /**
     * The id is put into the query unescaped; a null id becomes the quoted text null. The
     * selection matches the company fields of searchAccounts, minus is_friend.
     */
    fun searchAccountById(context: Context, id: String?, listener: ResponseCallback){
        ProgressHelper.show(context, false)

        val query = """
            query SearchAccount {
              findAccount(id: "${id}") {
                  id
                  accid
                  avatar_url
                  fullname
                  phone_number
                  company_id
                  company{
                    id
                    address{
                      province
                      city
                      area
                      address
                    }
                    brand_name
                    logo_url
                    name
                    owner_id
                    profile
                  }
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        jsonRequest.put(
            "query",
            query
        )
        jsonRequest.put("variables", "{\n" +
                "}")

        // Parses the single findAccount result into SearchFriendByIdResponse, not the list shape
        // used by searchAccounts.
        val responseType = SearchFriendByIdType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = SearchAccountCallback(listener)

        request.execute()
    }

    /**
     * Paired with searchAccountById: it closes that function's dialog before forwarding either
     * outcome.
     */
    class SearchAccountCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Paired with searchAccounts: it closes that function's dialog before forwarding either
     * outcome.
     */
    class SearchAccountsCallback(private val listener: ResponseCallback?) : ResponseCallback {
        override fun onFailure(result: ResponseBean) {
            ProgressHelper.hideOnUiThread()
            listener?.onFailure(result)
        }

        override fun onSuccess(response: Any) {
            ProgressHelper.hideOnUiThread()
            listener?.onSuccess(response)
        }
    }

    /**
     * Used by addFriendRequest.
     */
    class SearchFriendResponseType : TypeToken<GraphQLResponseDto<SearchFriendResponse>>() {

    }

    /**
     * Used by searchAccountById.
     */
    class SearchFriendByIdType : TypeToken<GraphQLResponseDto<SearchFriendByIdResponse>>() {

    }

    /**
     * Used by searchAccounts.
     */
    class SearchFriendsType : TypeToken<GraphQLResponseDto<SearchFriendResponse>>() {

    }

    /**
     * Used by sendSmsCode.
     */
    class LoginResponseType : TypeToken<GraphQLResponseDto<LoginResponse>>() {

    }

    /**
     * Opens no ProgressHelper dialog, so FriendsCallback has nothing to close.
     */
    fun getFriends(context: Context, page: Int, take: Int, listener: ResponseCallback){


        // Same paging shape as getFriendRequests: page=1 and take=50 produce "page": 1, "take":
        // 50 under args, matching $args in the query.
        val variables = """
            {
              "args": {
                "page": ${page},
                "take": ${take}
              }
            }
        """.trimIndent()

        val jsonRequest = JSONObject()
        // $args is declared nullable (no !), as in getFriendRequests; each item nests the friend's
        // account and that friend's company and address.
        jsonRequest.put(
            "query",
            "query queryFriends(\$args: GetFriendsInput){\n" +
                    "  getFriends(args: \$args){\n" +
                    "    items{\n" +
                    "      id\n" +
                    "      friend_id\n" +
                    "      memo_alias\n" +
                    "      friend{\n" +
                    "        accid\n" +
                    "        account\n" +
                    "        avatar_url\n" +
                    "        company_id\n" +
                    "        fullname\n" +
                    "        phone_number\n" +
                    "        company{\n" +
                    "          brand_name\n" +
                    "          logo_url\n" +
                    "          name\n" +
                    "          owner_id\n" +
                    "          address{\n" +
                    "            address\n" +
                    "            area\n" +
                    "            city\n" +
                    "            province\n" +
                    "          }\n" +
                    "        }\n" +
                    "      }\n" +
                    "    }\n" +
                    "  }\n" +
                    "}"
        )
        jsonRequest.put("variables", variables)

        // Parses into GraphQLResponseDto<FriendResponse>, which FriendsCallback passes on
        // unchanged.
        val responseType = FriendListType().type

        val request = HttpRequest.create()
        request.tag = context.toString()
        request.isShowDialog = true
        request.type = responseType
        request.isAsync = true
        request.url = apiUrl
        request.body = jsonRequest.toString()

        request.callback = FriendsCallback(listener)

        request.execute()
    }

    /**
     * Reads data.loginResponse, the alias used by loginByPassword, loginByPns and loginBySms, and
     * spreads it across the session cache, preferences, the event bus and the NIM login.
     */
    fun saveLoginInfo(activity: Activity, dto: GraphQLResponseDto<*>?){
        // Generics are erased, so this cast checks only that dto is a GraphQLResponseDto (or
        // null); a mismatched payload would fail later, when a field is read as LoginResponse.
        @Suppress("UNCHECKED_CAST") val response = dto as GraphQLResponseDto<LoginResponse>?

        SessionCache.getInstance().saveAccount(activity, response?.data?.loginResponse?.account)
        // Every read below is null-safe, so a null dto or a missing loginResponse passes nulls to
        // each store while the later steps still run.
        SessionCache.getInstance().saveLogin(activity, response?.data?.loginResponse)
        // The token and user id are written to AppPreferences before the logged-in flag is set and
        // the event is posted.
        AppPreferences.setAccessToken(activity, response?.data?.loginResponse?.token)
        AppPreferences.setUserId(activity, response?.data?.loginResponse?.account?.id)

        // The flag is set to true unconditionally, whatever the stores above received.
        AppPreferences.setLogined(activity, true)
        // Posted after the account, token and user id have been written to their stores.
        EventPoster.postLoginSuccessEvent()
        Logger.logTest("loginBySms accid:" + response?.data?.loginResponse?.account?.accid)

        // The NIM login runs last and uses the accid and acctoken selected in the login queries.
        NimInitUtil.nimLogin(activity, response?.data?.loginResponse?.account?.accid, response?.data?.loginResponse?.account?.acctoken)
    }

}
