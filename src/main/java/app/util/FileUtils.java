/*
 * Static helpers for app files: copying a file or a raw resource to a path, reading a raw resource
 * as text, taking the extension or base name from a path, deleting a file, queuing an APK download
 * through DownloadManager, and appending timestamped lines to log files. Download and log
 * locations come from PathUtils, so writing a log line first makes sure the log directory and the
 * monthly log file exist. I/O failures in the copy, read, download and log-write methods are
 * caught and logged or printed rather than thrown, so callers see them only as a false, a null or
 * no effect.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import app.ui.core.AppContext;
import app.date.DateUtils;

import cn.apps.quicklibrary.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class FileUtils {

    /**
     * copy file
     *
     * @param src
     * @param target
     */
    public static boolean copyFile(String src, String target) {
        // Both streams are declared outside the try so the finally block can close whichever ones
        // were opened, even when opening the second one fails.
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            // A target with no parent directory makes getParentFile return null; the exception is
            // caught below and the method returns false.
            File targetFile = new File(target);
            if (!targetFile.getParentFile().exists()) {
                targetFile.getParentFile().mkdirs();
            }
            input = new FileInputStream(src);
            output = new FileOutputStream(target);
            byte[] buff = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1, writing only the bytes actually read in
            // each pass.
            while ((len = input.read(buff)) != -1) {
                output.write(buff, 0, len);
            }
        } catch (Exception e) {
            Logger.logException(e);
            // Any failure while opening or copying yields false; a partly written target file is
            // left in place.
            return false;
        } finally {
            // Close failures are only logged and do not change the result, so true can still be
            // returned after a failed close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return true;
    }

    public static void copyRawResource(Context context, int rawResId, String filePath) {
        // Try-with-resources closes both streams in reverse order, even when the copy throws.
        try (InputStream rawInputStream = context.getResources().openRawResource(rawResId);
             FileOutputStream fileOutputStream = new FileOutputStream(new File(filePath))) {
            byte[] b = new byte[1024];
            int len;
            while ((len = rawInputStream.read(b)) != -1) {
                fileOutputStream.write(b, 0, len);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            // Errors are only printed, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        }
    }

    /**
     * delete file
     *
     * @param filePath
     */
    public static void deleteFile(String filePath) {
        final File file = new File(filePath);
        // The boolean from delete is ignored, so a missing file or a failed delete passes
        // silently.
        file.delete();
    }

    /**
     * get file extension (file type)
     *
     * @param path
     * @return
     */
    public static String getFileExtension(String path) {
        // Returns the input unchanged when the file name has no dot or the dot is the last
        // character. For example, "a/b.txt" gives "txt", "name." stays "name.", "a.b/c" stays
        // "a.b/c", and null stays null.
        String fileType = path;
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > path.lastIndexOf('/') && i < (path.length() - 1)) {
                fileType = path.substring(i + 1);
            }
        }
        return fileType;
    }

    /**
     * get file name after change file extension
     *
     * @param path
     * @return
     */
    public static String getFileNameNoExtension(String path) {
        // Takes the text between the last "/" and the last "."; "a/b.txt" gives "b". A path whose
        // file name has no dot is returned whole.
        String fileName = path;
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > path.lastIndexOf('/') && i < (path.length())) {
                fileName = path.substring(path.lastIndexOf("/") + 1, i);
            }
        }
        return fileName;
    }

    /**
     *
     * 读取raw资源文件
     *
     * @param c
     * @param resId
     * @return
     */
    public static String readRawText(Context c, int resId) {
        String result = null;
        // Kept outside the try so the finally block can close it when reading fails partway.
        InputStream in = null;
        try {
            in = c.getResources().openRawResource(resId);
            if (in != null) {
                byte[] buffer = new byte[1024];
                int count;
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                while ((count = in.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                in.close();
                os.close();
                // Decodes the bytes with the platform default charset.
                result = new String(os.toByteArray());
            }
        } catch (FileNotFoundException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void downloadApk(Context context, String url) {
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            // Takes the text from just after the last '/' through the end of ".apk"; for example,
            // ".../app-1.2.apk?x=1" gives "app-1.2.apk".
            final String APK_FILE_NAME = url.substring(url.lastIndexOf('/') + 1, url.indexOf(".apk") + 4);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The file goes to the Downloads folder chosen by PathUtils, which creates that folder
            // if it is missing.
            Uri destUri = Uri.parse("file://" + PathUtils.getDownloadDirPath(context) + File.separator + APK_FILE_NAME);
            request.setDestinationUri(destUri);
            // 下载过程中和下载完成后通知栏有图标展示
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            // enqueue returns an id for this download, which is stored under the "downloadId"
            // preference key.
            long downloadId = dm.enqueue(request);
            PrefsUtil.putLong(context, "downloadId", downloadId);
            ToastUtils.show(AppContext.getString(R.string.start_update_notice));
        } catch (Exception e) {
            Logger.logException(e);
            FileUtils.writeCrashLog("downloadApk: " + e.toString());
            AppUtil.openInBrowser(context, url);
        }
    }

    /**
     * 写日志文件
     *
     * @param data 写入的日志信息
     */
    public static void writeLogLine(String filePath, String data) {
        String time = DateUtils.formatDate(DateUtils.DEFAULT_FORMAT);
        // Each line is stored as "<time>, <data>", with the time in DateUtils.DEFAULT_FORMAT.
        data = String.format("%s, %s", time, data);
        File file = new File(filePath);
        // The stream opens in append mode, so earlier lines are kept and each call adds one line.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(file, true)))) {
            writer.write(data);
            writer.newLine();
            writer.flush();
        } catch (Exception e) {
            Logger.logException(e);
            Logger.logError("file write error");
        }
    }

    /**
     * Crash日志
     * @param data
     */
    public static void writeCrashLog(String data) {
        // The file name contains the year and month, so each month gets its own crash log, for
        // example "<yyyy-MM>_crash.log" in the log directory.
        String crashLogFile = PathUtils.getLogFilePath(String.format("%s_crash.log", DateUtils.formatDate("yyyy-MM")));
        writeLogLine(crashLogFile, data);
    }

    /**
     * 接口请求日志
     * @param data
     */
    public static void writeHttpLog(String data) {
        // Writes to a monthly "<yyyy-MM>_http.log" file, the same way as the crash log.
        String httpLogFile = PathUtils.getLogFilePath(String.format("%s_http.log", DateUtils.formatDate("yyyy-MM")));
        writeLogLine(httpLogFile, data);
    }

    /**
     * 登录失效日志
     * @param data
     */
    public static void writeUnauthorizedLog(String data) {
        // Writes to a monthly "<yyyy-MM>_401.log" file, the same way as the crash log.
        String unauthorizedLogFile = PathUtils.getLogFilePath(String.format("%s_401.log", DateUtils.formatDate("yyyy-MM")));
        writeLogLine(unauthorizedLogFile, data);
    }
}
