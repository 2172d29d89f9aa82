/*
 * Receives download events for one offline package and holds everything needed to install it: the
 * manager, context, package info, local zip path, project name and the caller's callback. On
 * success it hands off to DownloadSuccessTask on a new thread, on failure it reports an empty
 * ResponseBean to the callback, and progress is only logged.
 */
package app.chat.share;

import android.content.Context;

import cn.apps.quicklibrary.custom.http.ResponseBean;
import cn.brivirix.web.model.PackageDto;

import app.callback.ResponseCallback;
import app.base.core.http.download.DownloadListener;
import app.util.Logger;

public class DownloadCallback implements DownloadListener {
    /**
     * The fields are public and final so DownloadSuccessTask can read them later on its own
     * thread.
     */
    public final H5CacheManager manager;
    public final Context context;
    public final PackageDto dto;
    public final String downloadPath;
    public final String project;
    public final ResponseCallback callback;

    public DownloadCallback(H5CacheManager h5CacheManager, Context context, PackageDto packageDto, String file, String project, ResponseCallback callback) {
        this.manager = h5CacheManager;
        this.context = context;
        this.dto = packageDto;
        this.downloadPath = file;
        this.project = project;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        //这工作在子线程干
        new Thread(new DownloadSuccessTask(this)).start();
    }

    @Override
    public void onFailed() {
        Logger.logWebView("onDownloadFailed" + " updatedAt: " + dto.updatedAt + ",fileUrl" + dto.fileUrl);
        if (callback != null) {
            callback.onFailure(new ResponseBean());
        }
    }

    @Override
    public void onProgress(int progress) {
        Logger.logWebView("onDownloading progress: " + progress);
    }
}
