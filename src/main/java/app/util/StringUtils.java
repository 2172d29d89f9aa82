package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import app.callback.ResponseCallback;
import app.http.HttpRequest;
import app.network.RequestHelper;
import appkit.shared.app.AppConstants;
import cn.apps.quicklibrary.custom.http.ResponseBean;
import com.google.gson.reflect.TypeToken;
import com.renvenix.buhuoapp.data.model.AppResponseDto;
import com.renvenix.buhuoapp.data.model.ParameterDto;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Locale;

public class StringUtils {

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /** The deep link the server kept for this device (e.g. from a share page), or null. */
    public static void fetchData(Activity activity, ResponseCallback callback) {
        HttpRequest request = RequestHelper.createRequest(activity, AppConstants.BASE_URL + "/mapi/share/get_scheme",
                new TypeToken<AppResponseDto<String>>() {}, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess(result == null ? null : ((AppResponseDto<?>) result).data);
                    }

                    @Override
                    public void onFailure(ResponseBean responseBean) {
                        callback.onFailure(responseBean);
                    }
                });
        request.setBody(ParameterDto.getParamEmptyString());
        request.execute();
    }

    public static void closeActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** e.g. zh-CN */
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** A stable file name for a URL: the MD5 of it in hex. */
    public static String toFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /** The URL decoded for reading in logs. */
    public static String formatUrl(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public static void copyToClipboard(Activity activity, String text, String toast) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }
}
