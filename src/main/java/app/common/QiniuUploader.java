/*
 * Uploads local files to Qiniu storage and reports the collected upload results through a
 * ResponseCallback. ensureLoginAndUpload takes the String that LoginManager.ensureLogin delivers
 * as the upload token, shows progress, and calls uploadFiles, which forwards to uploadToQiniu.
 * That method starts one asynchronous put per path and counts completions, and the completion that
 * reaches the list size delivers the list and hides progress. Failed uploads are only logged, so
 * the list can be shorter than the input, and its order follows completion rather than input
 * order.
 */
package app.common;

import android.content.Context;

import cn.apps.quicklibrary.custom.http.ResponseBean;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

import app.ui.dialog.ProgressHelper;
import app.callback.ResponseCallback;
import app.util.FileUtils;
import app.util.Logger;
import com.alibaba.fastjson.JSON;
import org.json.JSONObject;

public class QiniuUploader {

    public static void uploadFiles(List<String> files, final String qiniuToken, ResponseCallback callback) {
        uploadToQiniu(files, qiniuToken, callback);
    }

    public static void ensureLoginAndUpload(final Context context, final List<String> paths,
            final ResponseCallback callback) {

        LoginManager.INSTANCE.ensureLogin(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                final String token = (String) data;

                ProgressHelper.show(context, false);

                uploadFiles(paths, token, callback);
            }

            @Override
            public void onError(ResponseBean response) {
                // Login failures go straight to the caller's onFailure, and no progress dialog has
                // been shown on this path.
                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        });
    }

    public static void uploadToQiniu(List<String> filePaths, String token,
            final ResponseCallback callback) {
        // Timeouts of 90 and HTTPS; the server setting, when set, receives the uploads.
        Configuration configuration = UploadZone.apply(new Configuration.Builder().connectTimeout(90).useHttps(true)
                .responseTimeout(90)).build();
        final List<Object> imgUrls = new ArrayList<>();

        UploadManager uploadManager = new UploadManager(configuration);
        // Counts completions across all handlers. The atomic increment gives each handler a
        // distinct value, so exactly one of them sees the final count.
        final AtomicInteger finished = new AtomicInteger();
        int index = 0;

        // Nothing to upload: the caller gets the empty list at once.
        if (filePaths.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(imgUrls);
            }

            ProgressHelper.hideOnUiThread();
        }

        for (String path : filePaths) {
            // 删除开头
            if (path.startsWith("https://localfiles/")) {
                // Paths given in the local-files URL form are cut back to the plain file path
                // before upload.
                path = path.replace("https://localfiles/", "");
            }

            final String finalPath = path;
            // 记下后缀
            final String ext = FileUtils.getFileExtension(path);

            // The key is the current time in milliseconds, "_", the path's place in the list and the
            // extension as returned by getFileExtension.
            uploadManager.put(path, System.currentTimeMillis() + "_" + index + ext, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            if (info.isOK()) {
                                String url = null;
                                try {
                                    // If reading url throws, the ext put is skipped but the entry
                                    // is still added. The stored ext is the extension with a
                                    // leading dot.
                                    url = res.getString("url");
                                    res.put("ext", "." + ext);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Logger.logFileUpload(
                                        String.format("qiniu Upload Success,path:%s , url: %s ", finalPath, url));
                                // Converted to a fastjson object, so the delivered list holds
                                // parsed maps rather than org.json objects.
                                imgUrls.add(JSON.parseObject(res.toString()));
                            } else {
                                Logger.logFileUpload("qiniu Upload Fail");
                            }
                            Logger.logFileUpload(
                                    String.format("qiniu Upload result,path:%s , res: %s \ninfo:", finalPath, res, info));

                            // The last completion, whichever path it is for, delivers imgUrls and
                            // hides progress.
                            if (finished.incrementAndGet() == filePaths.size()) {
                                if (callback != null) {
                                    callback.onSuccess(imgUrls);
                                }

                                ProgressHelper.hideOnUiThread();
                            }
                        }
                    }, null);

            index++;
        }
    }
}
