/*
 * Holds the liveness-detection tuning values as private static fields with static getters, so
 * every caller reads one shared set of thresholds. The shown class has no setters, so each getter
 * returns the initial value written below.
 */
package com.livedetect.data;

/**
 * 活体检测参数
 */
public class ValueUtils {
	private static int processMaxFrames = 300;// 初始化时的最大处理帧数
	private static int maxEyeDis = 80;// 最大双眼间距
	private static int curProcessMaxNum = 100;// 单个动作的最大处理帧数
	/**
	 * Example: with a 480-pixel-wide frame and a scale of 4, a face narrower than 120 pixels
	 * triggers the prompt.
	 */
	private static int frameScale = 4;// 人脸宽度不足画面宽度的1/frameScale时提示靠近
	/**
	 * Example: a face box 200 pixels wide must move 30 pixels (15 percent) along the action's
	 * direction.
	 */
	private static int activeMovementScale = 15;// 动作方向上的移动量,人脸框宽(高)的百分比
	/**
	 * With the same 200-pixel box, drift beyond 20 pixels across the action's direction exceeds
	 * this allowance.
	 */
	private static int unActiveMovementScale = 10;// 非动作方向上允许的移动量,百分比
	private static int noFaceNum = 3;// 连续无人脸帧数超过此值回调
	private static int multiFaceNum = 3;// 连续多人脸帧数超过此值回调
	/**
	 * The count is of consecutive frames, so one failing frame in the middle starts the count
	 * again.
	 */
	private static int thresholdFacesNum = 3;// 引导框内连续合格帧数
	private static boolean noFaceInterrupted = true;
	private static boolean multiFaceInterrupted = true;
	private static boolean cuttable = true;
	private static boolean debug = false;
	private static float thresholdBrightMeanMin = 70f;
	private static float thresholdBrightMeanMax = 200f;
	/**
	 * This is a fraction of the pixels, not a count: 0.3 means 30 percent of the frame's pixels.
	 */
	private static float thresholdUnderExposure = 0.3f;// 欠曝像素比例
	private static float thresholdOverExposure = 0.3f;// 过曝像素比例

	public static int getProcessMaxFrames() {
		return processMaxFrames;
	}

	public static int getMaxEyeDis() {
		return maxEyeDis;
	}

	public static int getCurProcessMaxNum() {
		return curProcessMaxNum;
	}

	public static int getFrameScale() {
		return frameScale;
	}

	public static int getActiveMovementScale() {
		return activeMovementScale;
	}

	public static int getUnActiveMovementScale() {
		return unActiveMovementScale;
	}

	public static int getNoFaceNum() {
		return noFaceNum;
	}

	public static int getMultiFaceNum() {
		return multiFaceNum;
	}

	public static int getThresholdFacesNum() {
		return thresholdFacesNum;
	}

	public static boolean isNoFaceInterrupted() {
		return noFaceInterrupted;
	}

	public static boolean isMultiFaceInterrupted() {
		return multiFaceInterrupted;
	}

	public static boolean isCuttable() {
		return cuttable;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static float getThresholdBrightMeanMin() {
		return thresholdBrightMeanMin;
	}

	public static float getThresholdBrightMeanMax() {
		return thresholdBrightMeanMax;
	}

	public static float getThresholdUnderExposure() {
		return thresholdUnderExposure;
	}

	public static float getThresholdOverExposure() {
		return thresholdOverExposure;
	}
}
