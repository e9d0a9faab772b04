// Stand-in for the OCR engine's native library (JNI, not available off a phone). Finds the ID card as the
// largest bright region (8x8 cells of mean luminance >= 128) shaped like an ID-1 card (width/height 1.35..1.85,
// at least 1/8 of the image); front side if the portrait area (right part) is at least 30% dark, else back.
package dalravex.exocrengine;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

public class DALRAVEXEngine {
	private static final int CELL = 8;

	public static int nativeGetVersion(byte[] version) {
		byte[] v = "DALRAVEX stand-in engine 4.0".getBytes(Charset.forName("GB2312"));
		System.arraycopy(v, 0, version, 0, Math.min(v.length, version.length));
		return 0;
	}

	/** argb: w*h ARGB pixels; null when the dictionary is not loaded or no card is found. */
	public static EXIDCardResult nativeRecoIDCard(int[] argb, int w, int h) {
		if (!DictManager.loaded) return null;
		int cw = w / CELL, ch = h / CELL;
		boolean[] on = new boolean[cw * ch];
		for (int c = 0; c < on.length; c++) {
			int sum = 0;
			for (int y = 0; y < CELL; y++) {
				for (int x = 0; x < CELL; x++) sum += luma(argb[((c / cw) * CELL + y) * w + (c % cw) * CELL + x]);
			}
			on[c] = sum >= 128 * CELL * CELL;
		}
		int[] best = null, stack = new int[on.length];
		int bestCells = 0;
		for (int s = 0; s < on.length; s++) {
			if (!on[s]) continue;
			int[] b = {cw, ch, -1, -1};
			int n = 0, cells = 0;
			stack[n++] = s;
			on[s] = false;
			while (n > 0) {
				int c = stack[--n], x = c % cw, y = c / cw;
				cells++;
				b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
				b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y);
				int[] next = {x > 0 ? c - 1 : -1, x < cw - 1 ? c + 1 : -1, y > 0 ? c - cw : -1, y < ch - 1 ? c + cw : -1};
				for (int d : next) {
					if (d >= 0 && on[d]) { on[d] = false; stack[n++] = d; }
				}
			}
			if (cells > bestCells) { bestCells = cells; best = b; }
		}
		if (best == null) return null;
		int l = best[0] * CELL, t = best[1] * CELL, bw = (best[2] + 1) * CELL - l, bh = (best[3] + 1) * CELL - t;
		float ratio = (float) bw / bh;
		if (ratio < 1.35f || ratio > 1.85f || bw * bh * 8 < w * h) return null;
		int dark = 0, area = 0;
		for (int y = t + bh / 8; y < t + bh * 4 / 5; y++) {
			for (int x = l + bw * 5 / 8; x < l + bw * 15 / 16; x++, area++) {
				if (luma(argb[y * w + x]) < 128) dark++;
			}
		}
		EXIDCardResult result = new EXIDCardResult();
		result.type = dark * 10 >= area * 3 ? EXIDCardResult.FRONT : EXIDCardResult.BACK;
		result.stdCardIm = Bitmap.createBitmap(argb, t * w + l, w, bw, bh, Bitmap.Config.ARGB_8888);
		return result;
	}

	private static int luma(int c) {
		return (77 * (c >> 16 & 0xff) + 150 * (c >> 8 & 0xff) + 29 * (c & 0xff)) >> 8;
	}
}
