/*
 * Builds a typed request with RequestHelper, sends an empty JSON body and executes it. On success
 * the data goes to SessionCache in memory and, as JSON, to PrefsUtil. The optional done callback
 * hears the result after that.
 */
package app.common;

import android.content.Context;

import app.callback.ResponseCallback;
import app.http.HttpRequest;
import app.network.RequestHelper;
import app.util.JsonUtils;
import app.util.PrefsUtil;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.data.model.BusinessGlobalInfoDto;
import com.renvenix.buhuoapp.data.model.ParameterDto;

/**
 * 网页清单之前先取业务全局配置（协议地址、广告位、版本信息），存到 SessionCache 读取的
 * BusinessGlobalInfoDtoKey 下。失败时保留上次存下的配置。
 */
public class WebPreloader {

    public static final WebPreloader INSTANCE = new WebPreloader();

    /**
     * The result is only stored, and no one is notified.
     */
    public void preload(final Context context) {
        preload(context, null);
    }

    /** done, if any, hears the answer either way. */
    public void preload(final Context context, final ResponseCallback done) {
        // The anonymous subclass keeps the generic type, so the response parses as
        // AppResponseDto<BusinessGlobalInfoDto>.
        TypeToken<AppResponseDto<BusinessGlobalInfoDto>> type = new TypeToken<AppResponseDto<BusinessGlobalInfoDto>>() {
        };
        HttpRequest request = RequestHelper.createRequest(context, "https://api.shop.example/graphql/mapi/global/business_info", type, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                BusinessGlobalInfoDto info = ((AppResponseDto<BusinessGlobalInfoDto>) result).data;
                // A response with null data leaves both stores unchanged, yet done still gets
                // onSuccess, with null.
                if (info != null) {
                    SessionCache.getInstance().businessGlobalInfo = info;
                    PrefsUtil.putString(context, "BusinessGlobalInfoDtoKey", JsonUtils.toJson(info, BusinessGlobalInfoDto.class));
                }
                if (done != null) {
                    done.onSuccess(info);
                }
            }

            @Override
            public void onFailure(ResponseBean responseBean) {
                if (done != null) {
                    done.onFailure(responseBean);
                }
            }
        });
        // 无参数：请求体为空的 JSON 对象
        request.setBody(ParameterDto.getParamEmptyString());
        // The body must be set before execute: with a body HttpClient sends a POST, without one a
        // GET.
        request.execute();
    }
}
