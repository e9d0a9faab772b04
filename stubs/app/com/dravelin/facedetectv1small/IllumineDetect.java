// Stand-in for the face engine's native illumination check (JNI library not available off a phone).
// Computed from the grey image: mean, standard deviation, share of pixels >= 250 (over) and <= 30 (under).
package com.dravelin.facedetectv1small;

public class IllumineDetect {

	public static int THIDIllumineDetect(byte[] gray, int w, int h, float[] brightMean, float[] brightStd,
			float[] overExposure, float[] underExposure) {
		long sum = 0, sq = 0;
		int over = 0, under = 0, n = w * h;
		for (int i = 0; i < n; i++) {
			int v = gray[i] & 0xff;
			sum += v;
			sq += v * v;
			if (v >= 250) over++;
			if (v <= 30) under++;
		}
		brightMean[0] = (float) sum / n;
		brightStd[0] = (float) Math.sqrt(Math.max(0, (double) sq / n - brightMean[0] * brightMean[0]));
		overExposure[0] = (float) over / n;
		underExposure[0] = (float) under / n;
		return 0;
	}
}
