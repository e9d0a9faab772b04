/*
 * Process-wide bitmap memory cache plus a file decoder that shrinks large images. getInstance
 * lazily builds the single instance, whose constructor creates the LRU cache only on HONEYCOMB_MR1
 * or later. The add and get methods share that cache, keyed by string.
 */
package com.telnevel.xinyongka.tools;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.LruCache;

import com.telnevel.xinyongka.utils.FileUtil;

import java.io.File;

/**
 * 图片缓存容器
 *
 */
public class ImageLoaderBean {

    private static ImageLoaderBean mImageLoader;
    private static LruCache<String, Bitmap> mMemoryCache;


    private ImageLoaderBean() {
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The cache limit is in bytes because sizeOf returns each bitmap's byte count; a 100 MB
        // heap limit gives a 20 MB cache.
        final int cacheSize = maxMemory / 5;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @SuppressLint("NewApi")
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
        }


    }

    public static ImageLoaderBean getInstance() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoaderBean();
        }
        return mImageLoader;
    }

    /**
     * An existing entry under the same key is kept, not replaced.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    public static Bitmap decodeSampledBitmapFromFile(String pathName) {
        // 按文件大小选择采样率
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The sample rate is chosen by file size. Over 5 MB it is 9, which the decoder rounds down
        // to the power of two 8, so each side becomes an eighth; over 1 MB each side is halved;
        // smaller files decode at full size.
        if(FileUtil.getFileSize(new File(pathName)) > 5 * 1024 *1024){
        	options.inSampleSize = 9;
        } else if(FileUtil.getFileSize(new File(pathName)) > 1024 *1024 ){
        	options.inSampleSize = 2;
        }else {
        	options.inSampleSize = 1;
		}
        options.inTempStorage = new byte[16 * 1024];
        options.inJustDecodeBounds = false;
        Bitmap src = BitmapFactory.decodeFile(pathName, options);
        return src;
    }
}
