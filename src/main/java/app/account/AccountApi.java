/*
 * Sends account requests for an SMS code, phone binding and third-party OAuth login. Each method
 * fills a ParamDataDto, wraps it in a ParameterDto whose toString() becomes the request body,
 * builds the request through the inherited createRequest and executes it. Only the third-party
 * login wraps the caller's callback, posting a user-data event on success before passing the
 * result on.
 */
package app.account;

import android.content.Context;

import app.callback.ResponseCallback;
import app.common.EventPoster;
import app.http.HttpRequest;
import app.network.RequestHelper;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.data.model.ParamDataDto;
import com.renvenix.buhuoapp.data.model.ParameterDto;
import com.renvenix.buhuoapp.data.model.UserDto;

public class AccountApi extends RequestHelper {

    /**
     * Requests an SMS code for the phone with optType fixed at 1. The response is parsed as an
     * AppResponseDto with an untyped payload.
     */
    public static void sendSmsCode(Context context, String phone, ResponseCallback callback) {
        final TypeToken<AppResponseDto<Object>> responseType = new TypeToken<AppResponseDto<Object>>() {};

        ParamDataDto paramDataDto = new ParamDataDto();
        paramDataDto.phoneNum = phone;
        paramDataDto.optType = 1;

        ParameterDto parameterDto = new ParameterDto(paramDataDto);

        HttpRequest request = createRequest(context, "https://api.shop.example/graphql/mapi/valid/get_sms_code", responseType, callback);
        // The body is set after createRequest has filled in URL, response type and callback, and
        // before execute().
        request.setBody(parameterDto.toString());
        request.execute();
    }

    /**
     * Sends phone and code together. Unlike the login below, the caller's callback is passed
     * through unchanged and no event is posted.
     */
    public static void bindPhone(Context context, String phone, String code, ResponseCallback callback) {
        final TypeToken<AppResponseDto<Object>> responseType = new TypeToken<AppResponseDto<Object>>() {};

        ParamDataDto paramDataDto = new ParamDataDto();
        paramDataDto.phoneNum = phone;
        paramDataDto.smsCode = code;

        ParameterDto parameterDto = new ParameterDto(paramDataDto);

        HttpRequest request = createRequest(context, "https://api.shop.example/graphql/mapi/session/sms_bind_telphone", responseType, callback);
        request.setBody(parameterDto.toString());
        request.execute();
    }

    /**
     * Logs in with a third-party authorization code, with isDirectBind and thirdPlatId both fixed
     * at 1. The response is typed as AppResponseDto<UserDto>.
     */
    public static void loginThirdParty(Context context, String code, ResponseCallback callback) {

        final TypeToken<AppResponseDto<UserDto>> responseType = new TypeToken<AppResponseDto<UserDto>>() {

        };

        ParamDataDto paramDataDto = new ParamDataDto();
        paramDataDto.isDirectBind = 1;
        paramDataDto.thirdPlatId = 1;
        paramDataDto.code = code;

        ParameterDto parameterDto = new ParameterDto(paramDataDto);

        // The wrapper lets the caller pass a null callback, since each branch checks it before
        // forwarding.
        HttpRequest request = createRequest(context, "https://api.shop.example/graphql/mapi/third/oauth", responseType, new ResponseCallback() {
            @Override
            public void onError(ResponseBean response) {
                if(callback != null) {
                    callback.onError(response);
                }
            }

            @Override
            public void onSuccess(Object data) {
                // The event is posted before the caller's onSuccess runs, and it is posted even
                // when callback is null.
                EventPoster.postUserDataEvent();

                if(callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
        request.setBody(parameterDto.toString());
        request.execute();
    }
}
