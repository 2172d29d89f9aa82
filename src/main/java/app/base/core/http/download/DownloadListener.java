/*
 * HttpClient.downloadFile posts progress as whole percentages, then one onSuccess or onFailed, all
 * on the main thread.
 */
package app.base.core.http.download;

/**
 * 文件下载进度与结果
 */
public interface DownloadListener {
    void onProgress(int progress);

    void onSuccess();

    void onFailed();
}
