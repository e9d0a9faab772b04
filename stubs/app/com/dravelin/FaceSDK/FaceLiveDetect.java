// Stand-in for the face engine's native liveness detector (JNI library not available off a phone).
// Works on NV21 frames: faces come from FaceDetect on the Y plane; the movement state from how the single
// face's box (centre, shape, band brightness) changes over the frames of the current action; the skin-colour
// status from the box's mean Cb/Cr (skin: Cb 77..127, Cr 133..173); continuity from the frame tags and box jumps.
package com.dravelin.FaceSDK;

import android.graphics.Rect;

import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.FaceDetect.THIDFaceRect;
import com.dravelin.facedetectv1small.LiveDetect.THIDMovementLiveState;
import com.dravelin.facedetectv1small.LiveDetect.THIDMovementType;

public class FaceLiveDetect {
	private static final FaceDetect detector = new FaceDetect();
	private static int w, h, maxEyeDis, maxFrames;
	private static int maxNum = 100, frameScale = 4, active = 15, unactive = 10, still = 10;
	private static int type, frames, total, lastTag = -1;
	private static int[] last;
	// per action: start centre, centre range, aspect range, band brightness, still run
	private static float x0, y0, minX, maxX, minY, maxY, minRatio, maxRatio, band0, minBand, anchorX, anchorY;
	private static int stillRun;
	private static boolean dipped;

	public static synchronized int THIDInitLiveDetect(int mode, int eyeDis, int[] param) {
		w = param[0];
		h = param[1];
		maxEyeDis = param[2];
		maxFrames = param[3];
		return w > 0 && h > 0 ? 0 : -1;
	}

	public static synchronized int THIDInitLiveDetectChannel(int channel, int[] param) {
		return w > 0 ? 0 : -1;
	}

	/** methods: [0] movement type; with 6 or more: frames per action, frame scale, active %, unactive %, still frames. */
	public static synchronized int THIDSetMethod(int channel, int[] methods, int len) {
		if (len > 5) {
			maxNum = methods[1];
			frameScale = methods[2];
			active = methods[3];
			unactive = methods[4];
			still = methods[5];
		}
		startAction(methods[0]);
		total = 0;
		lastTag = -1;
		last = null;
		return 0;
	}

	public static synchronized int THIDUninitLiveDetect() {
		w = h = 0;
		return 0;
	}

	/** LD in: [0] proc (1 boxes, 2 status, 0 both), [1] 3 or 6 (3D check), [2] movement type. */
	public static synchronized int THIDLiveDetectProcess(byte[] frame, int[] LD) {
		if (w == 0) return -1;
		int proc = LD[0];
		if (LD[1] == 6) {
			LD[3] = (maxRatio - minRatio >= 0.1f * minRatio ? THIDMovementLiveState.IsLive : THIDMovementLiveState.Bad3DStructure).ordinal();
			return 0;
		}
		if (LD[2] != type) startAction(LD[2]);
		THIDFaceRect[] faces = detect(frame, LD, proc != 2);
		if (proc == 1) return 0;
		int n = LD[2];
		int tag = frame[w * h * 3 / 2] & 0xff;
		boolean jump = lastTag >= 0 && tag != (lastTag + 1) % 100;
		lastTag = tag;
		frames++;
		total++;
		if (n != 1) {
			startAction(type);
			last = null;
			return status(LD, n == 0 ? 5 : 8, 0, n == 0 ? THIDMovementLiveState.NoFace : THIDMovementLiveState.NotSingleFace);
		}
		THIDFaceRect f = faces[0];
		int fw = f.right - f.left, fh = f.bottom - f.top;
		float cx = (f.left + f.right) / 2f, cy = (f.top + f.bottom) / 2f;
		int color = skin(frame, f) ? 0 : 1;
		int[] prev = last;
		last = new int[]{(int) cx, (int) cy};
		if (jump || prev != null && (Math.abs(cx - prev[0]) > fw || Math.abs(cy - prev[1]) > fh)) {
			startAction(type);
			return status(LD, 4, color, THIDMovementLiveState.BadContinuity);
		}
		float ratio = (float) fw / fh;
		float band = type == THIDMovementType.Blink.ordinal() ? mean(frame, f.left, f.top, f.right, f.top + fh / 2)
				: mean(frame, f.left, f.bottom - fh / 3, f.right, f.bottom);
		if (stillRun == 0) {
			x0 = minX = maxX = anchorX = cx;
			y0 = minY = maxY = anchorY = cy;
			minRatio = maxRatio = ratio;
			band0 = minBand = band;
		}
		minX = Math.min(minX, cx); maxX = Math.max(maxX, cx);
		minY = Math.min(minY, cy); maxY = Math.max(maxY, cy);
		minRatio = Math.min(minRatio, ratio); maxRatio = Math.max(maxRatio, ratio);
		minBand = Math.min(minBand, band);
		float ax = active * fw / 100f, ay = active * fh / 100f, ux = unactive * fw / 100f, uy = unactive * fh / 100f;
		if (Math.abs(cx - anchorX) > ux || Math.abs(cy - anchorY) > uy) {
			anchorX = cx;
			anchorY = cy;
			stillRun = 1;
		} else {
			stillRun++;
		}
		if (frames > maxNum || total > maxFrames) {
			return status(LD, 3, color, THIDMovementLiveState.NotLive);
		}
		boolean horizontal = type == THIDMovementType.ShakeHead.ordinal() || type == THIDMovementType.TurnLeft.ordinal() || type == THIDMovementType.TurnRight.ordinal();
		if (horizontal && maxY - minY > uy || type == THIDMovementType.NodHead.ordinal() && maxX - minX > ux) {
			return status(LD, 4, color, THIDMovementLiveState.BadMovementType);
		}
		boolean done;
		switch (THIDMovementType.values()[type]) {
			case KeepStill: done = stillRun >= still; break;
			case ShakeHead: done = maxX - x0 >= ax / 2 && x0 - minX >= ax / 2; break;
			case NodHead: done = maxY - y0 >= ay / 2 && y0 - minY >= ay / 2; break;
			case TurnLeft: done = maxX - x0 >= ax; break; // the preview is mirrored: the user's left is +x here
			case TurnRight: done = x0 - minX >= ax; break;
			case Detect3DInMove: done = maxRatio - minRatio >= 0.1f * minRatio; break;
			case OpenMouth: done = (band0 - minBand) * 100 >= active * band0; break;
			case Blink:
				dipped |= (band0 - minBand) * 100 >= active * band0;
				done = dipped && (band0 - band) * 200 <= active * band0;
				break;
			default: done = false;
		}
		if (done) return status(LD, 2, color, THIDMovementLiveState.IsLive);
		int hint = fw * frameScale < w ? 0 : fw * 2 / 5 > maxEyeDis ? 1 : type == THIDMovementType.NodHead.ordinal() ? 7 : type == THIDMovementType.ShakeHead.ordinal() ? 9 : 10;
		return status(LD, hint, color, THIDMovementLiveState.NoError);
	}

	/** gray: luminance at the initialised size; in r[0]=1; out r[2] face count, boxes from r[3]. */
	public static synchronized int jniLiveDetectProcess(byte[] gray, int[] r) {
		if (w == 0) return -1;
		detect(gray, r, r[0] == 1);
		return 0;
	}

	private static void startAction(int movementType) {
		type = movementType;
		frames = 0;
		stillRun = 0;
		dipped = false;
	}

	private static THIDFaceRect[] detect(byte[] luma, int[] LD, boolean write) {
		THIDFaceRect[] faces = new THIDFaceRect[5];
		for (int i = 0; i < faces.length; i++) faces[i] = new THIDFaceRect();
		int[] n = {faces.length};
		detector.THIDFaceDetectVer(1, luma, w, h, new Rect(0, 0, w, h), 40, w, faces, n);
		LD[2] = n[0];
		if (write) {
			for (int i = 0; i < n[0]; i++) {
				LD[3 + 6 * i] = faces[i].left;
				LD[4 + 6 * i] = faces[i].top;
				LD[5 + 6 * i] = faces[i].right;
				LD[6 + 6 * i] = faces[i].bottom;
			}
		}
		return faces;
	}

	private static int status(int[] LD, int sign, int color, THIDMovementLiveState state) {
		LD[0] = sign;
		LD[1] = color;
		LD[2] = state.ordinal();
		return 0;
	}

	private static float mean(byte[] luma, int l, int t, int r, int b) {
		long sum = 0;
		for (int y = t; y < b; y++) {
			for (int x = l; x < r; x++) sum += luma[y * w + x] & 0xff;
		}
		return (float) sum / Math.max(1, (r - l) * (b - t));
	}

	/** NV21 chroma: V then U per 2x2 block after the Y plane. */
	private static boolean skin(byte[] frame, THIDFaceRect f) {
		long cb = 0, cr = 0;
		int n = 0;
		for (int y = f.top; y < f.bottom; y += 2) {
			for (int x = f.left; x < f.right; x += 2) {
				int i = w * h + (y >> 1) * w + (x & ~1);
				cr += frame[i] & 0xff;
				cb += frame[i + 1] & 0xff;
				n++;
			}
		}
		cb /= n;
		cr /= n;
		return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
	}
}
