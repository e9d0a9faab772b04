// Stand-in for the face engine's native face detector (JNI library not available off a phone).
// A face is a connected bright region (8x8 cells of mean luminance >= 128); its bounding box is the face box.
package com.dravelin.facedetectv1small;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class FaceDetect {
	private static final int CELL = 8;

	public static class THIDFaceRect {
		public int left, top, right, bottom;
	}

	public static class THIDFaceQualityScore {
		public float brightMean;
		public float finalQualityScore;
	}

	public int THIDInitFaceDetect() {
		return 0;
	}

	/** RGBA bytes (Bitmap.copyPixelsToBuffer order) to luminance. */
	public void ARGBtoGray(byte[] argb, byte[] gray, int w, int h) {
		for (int i = 0; i < w * h; i++) {
			gray[i] = (byte) ((77 * (argb[4 * i] & 0xff) + 150 * (argb[4 * i + 1] & 0xff) + 29 * (argb[4 * i + 2] & 0xff)) >> 8);
		}
	}

	/** Faces largest first; faceNum[0] is the capacity going in and the count coming out. */
	public int THIDFaceDetectVer(int mode, byte[] gray, int w, int h, Rect roi, int minFace, int maxFace,
			THIDFaceRect[] rects, int[] faceNum) {
		int cw = (roi.right - roi.left) / CELL, ch = (roi.bottom - roi.top) / CELL;
		boolean[] on = new boolean[cw * ch];
		for (int cy = 0; cy < ch; cy++) {
			for (int cx = 0; cx < cw; cx++) {
				int sum = 0;
				for (int y = 0; y < CELL; y++) {
					int p = (roi.top + cy * CELL + y) * w + roi.left + cx * CELL;
					for (int x = 0; x < CELL; x++) {
						sum += gray[p + x] & 0xff;
					}
				}
				on[cy * cw + cx] = sum >= 128 * CELL * CELL;
			}
		}
		List<int[]> boxes = new ArrayList<int[]>();
		int[] stack = new int[cw * ch];
		for (int s = 0; s < on.length; s++) {
			if (!on[s]) continue;
			int[] b = {cw, ch, -1, -1};
			int n = 0;
			stack[n++] = s;
			on[s] = false;
			while (n > 0) {
				int c = stack[--n], x = c % cw, y = c / cw;
				b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
				b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
				int[] next = {x > 0 ? c - 1 : -1, x < cw - 1 ? c + 1 : -1, y > 0 ? c - cw : -1, y < ch - 1 ? c + cw : -1};
				for (int d : next) {
					if (d >= 0 && on[d]) { on[d] = false; stack[n++] = d; }
				}
			}
			int bw = (b[2] - b[0] + 1) * CELL;
			if (bw >= minFace && bw <= maxFace) boxes.add(b);
		}
		boxes.sort((p, q) -> (q[2] - q[0] + 1) * (q[3] - q[1] + 1) - (p[2] - p[0] + 1) * (p[3] - p[1] + 1));
		int count = Math.min(faceNum[0], boxes.size());
		for (int i = 0; i < count; i++) {
			int[] b = boxes.get(i);
			rects[i].left = roi.left + b[0] * CELL;
			rects[i].top = roi.top + b[1] * CELL;
			rects[i].right = roi.left + (b[2] + 1) * CELL;
			rects[i].bottom = roi.top + (b[3] + 1) * CELL;
		}
		faceNum[0] = count;
		return 0;
	}

	/** Brightness = mean luminance in the box; score mixes closeness to mid-grey with contrast. */
	public int THIDGetFaceQualityFast(byte[] gray, int[] rect, THIDFaceQualityScore score, int w, int h) {
		int l = Math.max(0, rect[0]), t = Math.max(0, rect[1]), r = Math.min(w, rect[2]), b = Math.min(h, rect[3]);
		long sum = 0, sq = 0;
		int n = Math.max(0, r - l) * Math.max(0, b - t);
		for (int y = t; y < b; y++) {
			for (int x = l; x < r; x++) {
				int v = gray[y * w + x] & 0xff;
				sum += v;
				sq += v * v;
			}
		}
		float mean = n == 0 ? 0 : (float) sum / n;
		float std = n == 0 ? 0 : (float) Math.sqrt(Math.max(0, (double) sq / n - mean * mean));
		score.brightMean = mean;
		score.finalQualityScore = n == 0 ? 0 : 0.5f * (1 - Math.abs(mean - 128) / 128) + 0.5f * Math.min(1, std / 64);
		return 0;
	}
}
