package app.util;

import android.content.Context;
import android.os.Environment;

import app.ui.core.AppContext;

import java.io.File;
import java.io.IOException;

public class PathUtils {

    /**
     * Log tag used for the path messages written by getOrCreateDir.
     */
    public static final String TAG = "c.a.c.g.e.k";

	/**
	 * app caches file directory
	 * @return
	 */
	public static String getAppCacheDirPath() {
        return getCacheDirPath();
	}

    public static String getDownloadDirPath(Context context) {
        return getOrCreateDir(context, "Downloads");
    }

    public static String getDirPath(Context context, String rawDirName) {
        return getOrCreateDir(context, rawDirName);
    }

    public static String getDirPathFor(Context context, String rawDirName) {
        return getOrCreateDir(context, rawDirName);
    }

    public static String getOrCreateDir(Context context, String dirName) {
        String filesDirPath;
        // External storage is used only when it is mounted and getExternalFilesDir returns a
        // directory; in every other case the path is <internal files dir>/<dirName>.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File filesDirFile = context.getExternalFilesDir(dirName);
            if (filesDirFile == null) {
                filesDirPath = context.getFilesDir() + File.separator + dirName;
            } else {
                filesDirPath = context.getExternalFilesDir(dirName).getAbsolutePath();
            }
        } else {
            filesDirPath = context.getFilesDir() + File.separator + dirName;
        }
        if (filesDirPath.endsWith(File.separator)) {
            filesDirPath += File.separator;
        }
        File filesDirFile = new File(filesDirPath);
        if (!filesDirFile.exists()) {
            // mkdirs also creates any missing parents; its result is not checked.
            filesDirFile.mkdirs();
        }
        Logger.logTagged(TAG, "getFilesDirPath: " + filesDirPath);
        // Placing .nomedia keeps media scanners from indexing files in this directory.
        createNoMediaFile(filesDirPath);
        return filesDirPath;
    }

    public static String getCacheDirPath() {
        // Uses the application context from AppContext, so no caller context is needed.
        String cacheDirPath = getOrCreateDir(AppContext.getContext(), "AppCache");
        File cacheDirFile = new File(cacheDirPath);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }
        return cacheDirPath;
    }

    public static String getLogDirPath() {
        // The path ends with a separator so getLogFilePath can append a file name directly.
        String logDirPath = getAppCacheDirPath() + File.separator + "logs" + File.separator;
        File logDirFile = new File(logDirPath);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        createNoMediaFile(logDirPath);
        return logDirPath;
    }

    public static String getLogFilePath(String logFileName) {
        String logDirPath = getLogDirPath();
        File logDirFile = new File(logDirPath);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        // For example, "<yyyy-MM>_crash.log" becomes <cache dir>/logs/<yyyy-MM>_crash.log.
        String logFilePath = logDirPath + logFileName;
        File logFile = new File(logFilePath);
        if (!logFile.exists()) {
            try {
                // Creating the file in advance means the caller gets a path that already exists
                // unless creation failed, in which case the failure is only logged.
                logFile.createNewFile();
            } catch (IOException e) {
                Logger.logException(e);
            }
        }
        createNoMediaFile(logDirPath);
        return logFilePath;
    }

    /**
     * creates a .nomedia file in the given directory
     * @param noMediaDirPath
     */
    public static void createNoMediaFile(String noMediaDirPath) {
        // Any failure to create the marker is only printed; the directory is still usable.
        File noMediaFile = new File(noMediaDirPath + "/" + ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static File getUniversalCacheDir() {
        String dirPath = PathUtils.getDirPathFor(AppContext.getContext(), "UniversalImageloader");
        return new File(dirPath);
    }

    public static String getGlideCacheDir() {
        return PathUtils.getDirPathFor(AppContext.getContext(), "GlideImageloader");
    }

    public static String getCompressCacheDir() {
        return PathUtils.getDirPathFor(AppContext.getContext(), "LubanCompress");
    }
}
