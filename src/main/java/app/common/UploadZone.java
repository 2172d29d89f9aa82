/*
 * apply returns the builder unchanged when the server property is unset or empty.
 */
package app.common;

import android.net.Uri;

import appkit.shared.app.AppConstants;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * 七牛上传区域：设置了服务器地址("app.server")时上传发往该服务器，否则由 SDK 按上传凭证选择区域
 */
public class UploadZone {

    public static Configuration.Builder apply(Configuration.Builder builder) {
        String server = System.getProperty(AppConstants.SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return builder;
        }
        Uri uri = Uri.parse(server);
        // The zone's only host is the URI authority, host plus any port. HTTPS is on only for the
        // exact scheme https, so a server with an http scheme gets plain uploads.
        return builder.zone(new FixedZone(new String[]{uri.getAuthority()})).useHttps("https".equals(uri.getScheme()));
    }
}
