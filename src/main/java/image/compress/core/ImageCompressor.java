/*
 * Shrinks an image file into a new JPEG in the builder's target directory. A bounds-only decode
 * reads the size and a power-of-two sample factor is chosen. The image is then decoded at that
 * factor and written at fixed quality. compressFile takes the source path as its argument and
 * writes under targetDir.
 */
package image.compress.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩：长边缩到 MAX_SIDE 以内，按 JPEG 质量 QUALITY 写入目标目录
 */
public class ImageCompressor {
    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 60;

    public static Builder create(Context context) {
        return new Builder();
    }

    public static class Builder {
        public String targetDir;
        public String sourcePath;

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
            return this;
        }

        /**
         * 压缩 path 指向的图片，返回目标目录下新写的文件；读不出图片时抛 IOException
         */
        public File compressFile(String path) throws IOException {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Doubles the factor until the long side divided by it is at most MAX_SIDE. A
            // 4000×3000 image gives 4000/2=2000, still too big, then 4000/4=1000, so sample is 4.
            // Because only powers of two are tried, the result can be well under MAX_SIDE.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // An unreadable file yields a null bitmap here, which becomes an IOException.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            // The file name comes from System.nanoTime. The finally block recycles the bitmap even
            // when writing throws, and the file is returned only after the stream is closed.
            File file = new File(targetDir, System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return file;
        }
    }
}
