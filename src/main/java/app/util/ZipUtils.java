/*
 * Unpacks a gzip-compressed tar archive into a target directory and renames its top folder. The
 * first entry is taken as the top-level folder, and that name is replaced by newFolder in every
 * entry path. Each resolved path is checked to lie inside the target directory before anything is
 * written, and an entry outside it stops the extraction with failure. The result is true only if
 * every entry was read and written without an I/O error; files written before a failure stay on
 * disk.
 */
package app.util;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZipUtils {

    /**
     * 解压缩处理
     *
     * @param zip       zip资源文件
     * @param toPath    解压到文件夹目录
     * @param newFolder 解压后生成的新目录名称
     * @return 解压成功true, 解压失败false
     */
    public static boolean extractZip(File zip, String toPath, String newFolder) {
        boolean isExtractSuccess = true;
        //1, 新建解压目录
        File unzipDir = new File(toPath);
        // A regular file at toPath is not replaced, so mkdirs has no effect and the failure shows
        // up later when an entry is written.
        if (!unzipDir.exists() || !unzipDir.isDirectory()) {
            unzipDir.mkdirs();
        }
        //2, 开始解压
        TarArchiveInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        GzipCompressorInputStream zipFile = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(zip);
            // The archive is read through gzip and then tar, so the input must be a .tar.gz file
            // despite the method's name.
            zipFile = new GzipCompressorInputStream(fileInputStream);
            zipInputStream = new TarArchiveInputStream(zipFile);
            TarArchiveEntry zipEntry = null;
            //缓存区
            byte[] buffer = new byte[1024];
            boolean isFirst = true;
            String rootPath = "";
            // Resolved once to its canonical form so every entry can be compared against it.
            String unzipDirPath = unzipDir.getCanonicalPath();
            while ((zipEntry = zipInputStream.getNextTarEntry()) != null) {
                //第一个条目为最外层目录
                if (isFirst) {
                    // A first entry named "pkg/" gives rootPath "pkg"; the slashes are removed so
                    // the name can be matched inside later entry paths.
                    rootPath = zipEntry.getName().replace("/", "");
                    isFirst = false;
                }
                //最外层目录名替换为新目录名称
                File realFile = new File(toPath + File.separator + zipEntry.getName().replaceFirst(rootPath, newFolder));
                // Canonical paths resolve ".." and links, so an entry such as "pkg/../../x" is
                // rejected and the method returns false.
                if (!isWithinDir(unzipDirPath, realFile)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                //判断当前项是文件夹还是文件
                if (zipEntry.isDirectory()) {
                    //是文件夹就创建
                    realFile.mkdirs();
                } else {
                    //是文件就解压出来
                    File parent = realFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    // Each file entry gets its own stream; the tar stream's read returns -1 at the
                    // end of the current entry, not at the end of the archive.
                    fileOutputStream = new FileOutputStream(realFile);
                    while (true) {
                        int len = zipInputStream.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
            isExtractSuccess = false;
        } catch (IOException ioException) {
            ioException.printStackTrace();
            isExtractSuccess = false;
        } finally {
            // Closes whichever streams were opened; any exception raised while closing is only
            // printed and does not change the result.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        }
        return isExtractSuccess;
    }

    private static boolean isWithinDir(String dirPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // Adding a trailing separator stops a sibling such as "/data/out2" from matching the
        // directory "/data/out".
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }
}
