// Stand-in for the UVC camera library's native YUV converter; being plain Java it is always "loaded".
package com.dravelin.matching;

public class UvcInputAPI {
	public static boolean isSoLoaded = true;

	/** NV21 (Y plane, then V/U pairs) to RGBA bytes, 4 per pixel. */
	public static void UVCYuvtoRgb(int w, int h, byte[] yuv, byte[] rgb) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int uv = w * h + (y >> 1) * w + (x & ~1);
				int c = (yuv[y * w + x] & 0xff), v = (yuv[uv] & 0xff) - 128, u = (yuv[uv + 1] & 0xff) - 128;
				int i = 4 * (y * w + x);
				rgb[i] = (byte) Math.max(0, Math.min(255, c + (int) (1.402f * v)));
				rgb[i + 1] = (byte) Math.max(0, Math.min(255, c - (int) (0.344f * u + 0.714f * v)));
				rgb[i + 2] = (byte) Math.max(0, Math.min(255, c + (int) (1.772f * u)));
				rgb[i + 3] = (byte) 255;
			}
		}
	}
}
