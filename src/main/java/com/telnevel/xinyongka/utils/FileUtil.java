/*
 * Caches downloaded images in a folder on external storage, keyed by the last part of the URL, and
 * returns them as decoded bitmaps.
 */
package com.telnevel.xinyongka.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.telnevel.xinyongka.tools.ImageLoaderBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class FileUtil {

    /**
     * 项目文件夹
     */
    public static final String PRJECT_PATH = Environment.getExternalStorageDirectory() + "/xinyongka/";

    public static long getFileSize(File file) {
        // A missing file counts as size 0.
        return file.exists() ? file.length() : 0;
    }

    /**
     * 下载图片到项目文件夹（已有则直接用），解码后放入内存缓存
     */
    public static Bitmap loadImage(ImageLoaderBean imageLoader, String url) throws IOException {
        // The file name is the URL text after the last '/', so ".../a/logo.png" is stored as
        // logo.png, and any URL ending in the same part reuses that file.
        File file = new File(PRJECT_PATH + url.substring(url.lastIndexOf('/') + 1));
        if (!file.exists()) {
            // Creates the folder on first download.
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read() returns -1 at end of stream.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                // Deletes the partial file so the next call downloads again instead of treating a
                // truncated file as cached, then rethrows.
                file.delete();
                throw e;
            }
        }
        Bitmap bitmap = ImageLoaderBean.decodeSampledBitmapFromFile(file.getPath());
        // A failed decode returns null and is not put in the memory cache.
        if (bitmap != null) {
            imageLoader.addBitmapToMemoryCache(url, bitmap);
        }
        return bitmap;
    }
}
