/*
 * Reads and writes liveness images under a root directory on external storage. NV21 preview frames
 * are encoded to JPEG and saved into a numbered cache directory. Files can be decoded back to
 * Bitmaps, either downsampled or cropped to a face box, and Bitmaps can be written out as JPEG,
 * with one variant lowering quality until a size limit is met. The file counter and the RGB buffer
 * are static, so every caller shares them, and setmSaveBitmapIndex sets the number of the next
 * cache file.
 */
package com.livedetect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import com.dravelin.facedetectv1small.FaceDetect.THIDFaceRect;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 活体检测的图片文件工具,文件放在外部存储的livedetect目录下
 */
public class FileUtils {
	// 帧大小与LiveDetectHelper.initSdk一致
	private static final int WIDTH = 480;
	/**
	 * savePicByBlur assumes every frame is exactly WIDTH x HEIGHT. A buffer of any other size is
	 * read with these dimensions.
	 */
	private static final int HEIGHT = 640;
	private static int tmpIndex;
	private static int mSaveBitmapIndex;
	/**
	 * Allocated on first use at 4 bytes per pixel (480 * 640 * 4 = 1,228,800 bytes), then the same
	 * array is handed to every caller.
	 */
	private static byte[] uvcRgb;

	public interface FileCallback {
		void onResult();
	}

	public static void setTmpIndex(int index) {
		tmpIndex = index;
	}

	public static void setmSaveBitmapIndex(int index) {
		mSaveBitmapIndex = index;
	}

	private static String getRootPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "livedetect";
	}

	public static String getCachePath() {
		File dir = new File(getRootPath(), "cache");
		// The result of mkdirs is ignored, so the path is returned whether or not the directory
		// could be created.
		dir.mkdirs();
		return dir.getPath();
	}

	public static String getBestPicPathForSdcard() {
		return getRootPath() + File.separator + "best.jpg";
	}

	/**
	 * 预览帧(NV21)存为缓存目录下的<序号>.jpg,序号随之加一
	 */
	public static void savePicByBlur(byte[] data, FileCallback callback) {
		YuvImage image = new YuvImage(data, ImageFormat.NV21, WIDTH, HEIGHT, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compressToJpeg(new Rect(0, 0, WIDTH, HEIGHT), 100, out);
		// The post-increment names this file after the current index and leaves index + 1 for the
		// next frame. For example, index 7 writes 7.jpg and the next call writes 8.jpg.
		saveImageByByteAndPath(out.toByteArray(), getCachePath() + File.separator + mSaveBitmapIndex++ + ".jpg");
		// The callback must be non-null. It runs after the write attempt, even when the write
		// failed and only printed a stack trace.
		callback.onResult();
	}

	public static void deleteFile(String dir, String name) {
		new File(dir, name).delete();
	}

	public static byte[] getByteForUVCYuvtoRgb() {
		if (uvcRgb == null) {
			uvcRgb = new byte[WIDTH * HEIGHT * 4];
		}
		return uvcRgb;
	}

	public static Bitmap getBitmapByPathAndScale(String path, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Example: a scale of 2 decodes the image at half its width and half its height.
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 按人脸框裁剪,框超出图片的部分舍去
	 */
	public static Bitmap getCutImage(String path, THIDFaceRect rect) {
		Bitmap bitmap = getBitmapByPath(path);
		if (bitmap == null) {
			return null;
		}
		// Clipping example: the box (-10, 20, 500, 700) on a 480x640 image becomes (0, 20, 480,
		// 640), giving a 480x620 crop. A box lying wholly outside the image gives a width or
		// height of zero or less, and createBitmap rejects it.
		int l = Math.max(0, rect.left), t = Math.max(0, rect.top);
		int r = Math.min(bitmap.getWidth(), rect.right), b = Math.min(bitmap.getHeight(), rect.bottom);
		return Bitmap.createBitmap(bitmap, l, t, r - l, b - t);
	}

	public static void saveImageByByteAndPath(byte[] data, String path) {
		// Parent directories are created first. A write failure is printed, not rethrown, so
		// callers cannot tell whether the file was written.
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void bitmapToJpeg(Bitmap bitmap, String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		saveImageByByteAndPath(out.toByteArray(), path);
	}

	/**
	 * 存为JPEG,质量逐级降低直到不超过size KB
	 */
	public static void savePicBySizeAndPath(Bitmap bitmap, int size, String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Example: an image that is 300 KB at quality 100, saved with a size of 100, is retried at
		// quality 90, 80 and so on. The loop stops at quality 10 even if the image is still too
		// large, so the saved file can exceed the limit.
		while (out.size() > size * 1024 && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		saveImageByByteAndPath(out.toByteArray(), path);
	}
}
