/*
 * Bitmap helpers for upload encoding, whole-ScrollView capture and memory-saving decoding of image
 * files.
 */
package com.telnevel.xinyongka.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /**
     * 图片转 JPEG 的 Base64 字符串（无换行），用于上传
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 is lossy and drops alpha.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP keeps the text on one line with no line breaks.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * ScrollView 全部内容截图，未布局时为 null
     */
    public static Bitmap getViewBitmap(Context context, ScrollView view) {
        int height = 0;
        // Adds up the child heights to get the full content height, so the capture includes the
        // part scrolled off screen.
        for (int i = 0; i < view.getChildCount(); i++) {
            height += view.getChildAt(i).getHeight();
        }
        // Before layout the sizes are zero, and createBitmap would throw on a zero dimension, so
        // null is returned instead.
        if (view.getWidth() == 0 || height == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill stays in the transparent areas of the view.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 按目标宽高采样读取图片，文件不存在为 null
     */
    public static Bitmap resizeImageSecondMethod(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size into outWidth and outHeight; no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Uses the larger integer ratio, at least 1: 4000x3000 into 1000x1000 gives 4. The decoder
        // rounds the value down to a power of two, so 3 acts as 2. Math.max(...,1) prevents
        // division by zero.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth / Math.max(width, 1), options.outHeight / Math.max(height, 1)));
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
