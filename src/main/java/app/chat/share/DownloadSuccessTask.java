/*
 * A Runnable that passes the saved state of a DownloadCallback to
 * H5CacheManager.onPackageDownloaded, so the zip is unpacked on whatever thread runs it.
 */
package app.chat.share;

// 下载成功后的处理
public class DownloadSuccessTask implements Runnable {
    public final DownloadCallback downloadCallback;

    public DownloadSuccessTask(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.manager.onPackageDownloaded(downloadCallback.context, downloadCallback.dto, downloadCallback.downloadPath, downloadCallback.project, downloadCallback.callback);
    }
}
