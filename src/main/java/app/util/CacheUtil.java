/*
 * Empties the app's internal and external cache directories by recursive deletion.
 */
package app.util;

import android.content.Context;

import java.io.File;

public class CacheUtil {
    /**
     * 清空内部与外部缓存目录下的文件（目录本身保留）。
     */
    public static void clear(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        // listFiles is null for plain files and missing directories, which ends the recursion; a
        // null external cache dir is skipped the same way.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            deleteChildren(file);
            // Children are removed first because a directory must be empty before delete succeeds.
            file.delete();
        }
    }
}
