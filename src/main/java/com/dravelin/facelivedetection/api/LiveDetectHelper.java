/*
 * Drives a face-liveness flow through static state shared by every caller: a face detector, an
 * illumination detector, a liveness wrapper, per-frame counters and the registered event
 * callbacks. initSdk must run first, because it creates the detectors, fills the point and rect
 * buffers and sets the wrapper to the first action in the given order. After that, startLiveDetect
 * takes one YUV frame at a time and turns the wrapper's movement state into no-face, multi-face,
 * failure or pass callbacks. The qualityCheckForGuide methods check that a detected face, mirrored
 * horizontally, fits inside a guide rectangle and is bright enough. They count consecutive passing
 * frames in guidePassNum until a configured threshold fires the success callback. The remaining
 * helpers convert bitmaps to grey and crop detected faces.
 */
package com.dravelin.facelivedetection.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Build;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.FaceDetect.THIDFaceQualityScore;
import com.dravelin.facedetectv1small.FaceDetect.THIDFaceRect;
import com.dravelin.facedetectv1small.IllumineDetect;
import com.dravelin.facedetectv1small.LiveDetect;
import com.dravelin.facedetectv1small.LiveDetect.THIDMovementLiveState;
import com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.LiveDetectParamStruct;
import com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.RetValueFromAlgo;
import com.dravelin.matching.UvcInputAPI;
import com.livedetect.data.ValueUtils;
import com.livedetect.utils.FileUtils;
import com.livedetect.utils.LogUtil;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Every field and most methods are static, so all callers share one set of detectors, counters and
 * callbacks. The callback setters are instance methods, but they write these same static fields.
 */
public class LiveDetectHelper {
	private static FaceDetect mFaceDetect ;
	private static FaceLiveDetectWrapper mFaceLiveDetectWrapper ;
	/**
	 * Action order for the session. initSdk replaces this with the caller's own array reference,
	 * and reads only element 0 from it.
	 */
	private static int[] positions = new int[] { 0, 1, 2 };
	/**
	 * Set only by the deprecated byte[] guide check, to the number of faces it detected.
	 * getFaceNum reads it.
	 */
	private static int faceNum;
	/**
	 * Number of consecutive guide-check frames that passed. It resets to 0 on any failed or badly
	 * exposed frame, on reaching ValueUtils.getThresholdFacesNum(), and in resetGuilderCount.
	 */
	private static int guidePassNum;
	/**
	 * Latch that makes onLiveDetectPass fire once per action. initSdk clears it, and
	 * liveDetectSetMethod clears it, except for ACTION_IDLE, which sets it so that no pass is
	 * reported while idle.
	 */
	private static boolean isActioned;
	/**
	 * Counts NoFace frames since the last single-face frame or the last no-face report. A
	 * multi-face frame does not reset it.
	 */
	private static int noFaceNum;
	/**
	 * Counts NotSingleFace frames. It resets under the same rules as noFaceNum.
	 */
	private static int multiFaceNum;
	private static IllumineDetect mIllumineDetect;
	
	public static final int ACTION_GAZE = 0;
	public static final int ACTION_SHAKE = 1;
	public static final int ACTION_NOD = 2;
	public static final int ACTION_LEFT = 3;
	public static final int ACTION_RIGHT = 4;
	public static final int ACTION_3DDECT_IN_MOVE = 5;
	public static final int ACTION_IDLE = 6;
	public static final int ACTION_OPENMOUTH = 7;
	public static final int ACTION_BLINK = 9;
	public static final int ACTION_FAIL = 10;
	/**
	 * Starts as ACTION_FAIL and goes back to it after each reported pass. As long as it is not
	 * ACTION_GAZE, the gaze shortcut in startLiveDetect stays off.
	 */
	private static int curActionIndex = ACTION_FAIL;
	
	/**
	 * Does nothing on a result. The deprecated guide check decodes the cached 0.jpg itself after
	 * asking FileUtils to save it.
	 */
	static FileUtils.FileCallback mFileCallback = new FileUtils.FileCallback() {
		@Override
		public void onResult() {
			
		}
		
	};
	/**
	 * Cleared to 0 when a pass is reported. Otherwise it changes only through setFps.
	 */
	private static int fps;
	/**
	 * Written only when the UI quality check succeeds, which resets it to 0.
	 */
	private static int frame = 0;
	/**
	 * Cleared by a UI quality-check success and by setGazeSucceed.
	 */
	private static boolean isCheck = false;
	/**
	 * A plain flag that changes only through its getter and setter.
	 */
	private static boolean hasSetMethod;
	
	public static int getFaceNum() {
		return faceNum;
	}

	/**
	 * 算法初始化
	 * 
	 * @param context
	 * @param idx_Method 活动顺序
	 * @return
	 */
	public static int initSdk(Context context,int[] idx_Method){
		// The array is stored as is, not copied, so later changes to the caller's array show up
		// here. An empty array throws when positions[0] is read.
		positions = idx_Method;
		for (int i = 0; i < positions.length; i++) {
			LogUtil.i(TAG, "48 positions[" + i + "] = " + positions[i]);
		}
	
		// The point and rect arrays are created at class load, and this loop fills their elements.
		// startLiveDetect passes these buffers to the wrapper, so it must not run before initSdk.
		for (int i = 0; i < 10; i++) {
			point[i] = new PointF();
		}
		for(int i=0;i<10;i++){
			rect[i] = new THIDFaceRect();
		}

		// The detectors are created only on the first call and reused on later ones.
		// mIllumineDetect is created together with mFaceDetect, so the illumination checks also
		// depend on initSdk having run once.
		if (mFaceDetect == null) {
			mFaceDetect = new FaceDetect();
			mFaceDetect.THIDInitFaceDetect();
			mIllumineDetect = new IllumineDetect();
		}
        
        // If a wrapper was already set through setmFaceLiveDetectWrapper, it is kept rather than
        // replaced.
        if(mFaceLiveDetectWrapper == null){
        	mFaceLiveDetectWrapper = new FaceLiveDetectWrapper();
        }
		// 活体检测参数
		LiveDetectParamStruct param = new LiveDetectParamStruct();
		// The algorithm is set up for 480x640 frames, matching the size hard-coded in the guide
		// check.
		param.imageWidth = 480;
		param.imageHeight = 640;
		// Both limits come from the ValueUtils configuration at the moment of the call, so changes
		// made later take effect only on the next initSdk.
		param.ProcessMaxFrames = ValueUtils.getProcessMaxFrames();
		param.MaxEyeDis = ValueUtils.getMaxEyeDis();
		// Only the first action in the order is given to the wrapper here. Later actions are
		// switched in through liveDetectSetMethod.
		int[] methodIdx = { positions[0] };/* 第一个动作 */
		
		LogUtil.i(TAG, "LiveDetectHelperNew---第一个动作--" + methodIdx[0]);
		// Re-arms the pass report so the first action can fire onLiveDetectPass.
		isActioned = false;
		
		// The result of init is what the caller gets back. The method reset below runs whatever
		// that result is.
		int nRet = mFaceLiveDetectWrapper.liveDetectInit(context, param,
				methodIdx);
	
        // Only slots 0 to 5 are filled, and the rest stay 0. Slot 0 repeats the first action,
        // slots 1 to 4 come from ValueUtils, and slot 5 is a fixed 10.
        int[] params = new int[10];
        params[0] =methodIdx[0];
        params[1] = ValueUtils.getCurProcessMaxNum();
        params[2] = ValueUtils.getFrameScale();
        params[3] = ValueUtils.getActiveMovementScale();
        params[4] = ValueUtils.getUnActiveMovementScale();
        params[5] = 10;
        mFaceLiveDetectWrapper.liveDetectResetMethod(params);
		return nRet;

	}
	

    /**
     * Does nothing. The detectors and the wrapper stay alive for the next initSdk.
     */
    @Deprecated
    public static void unInitSdk(){
    }

	/**
	 * Handles one camera frame after initSdk has run. Results are reported only through the static
	 * callbacks that have been registered.
	 */
	public static void startLiveDetect(byte[] yuv, LiveDetectHelperNewCallback mCallback){
		RetValueFromAlgo result = new RetValueFromAlgo();
		
		// The wrapper fills result, and it writes into the shared rect and point buffers that
		// getRect exposes.
		mFaceLiveDetectWrapper.liveDetecting(yuv, result,rect,point);
		
		// Read before the pass branch can change it, so the gaze shortcut uses the action that was
		// current when the frame arrived.
		int actionIndex = getCurActionIndex();
		
		if (LiveDetect.THIDMovementLiveState.NoFace == result.movementLiveState) {
			noFaceNum++;
			// For example, if getNoFaceNum() is 5, the sixth NoFace frame in a row (count 6 > 5)
			// fires the callback and restarts the count. If interruption is disabled, the count
			// just keeps growing.
			if (noFaceNum > ValueUtils.getNoFaceNum()
					&& ValueUtils.isNoFaceInterrupted()) {
				if(noFaceCallback!=null){
					noFaceCallback.onNoFaceResult();
				}
				noFaceNum = 0;
			}
		} else if (THIDMovementLiveState.NotSingleFace == result.movementLiveState) {
			multiFaceNum++;
			// Same threshold rule as the no-face count, using getMultiFaceNum() and
			// isMultiFaceInterrupted().
			if (multiFaceNum > ValueUtils.getMultiFaceNum()
					&& ValueUtils.isMultiFaceInterrupted()) {
				if(notSingleFaceCallback!=null){
					notSingleFaceCallback.onNotSingleFaceResult();
				}
				multiFaceNum = 0;
			}
		} else if (1 == result.faceNum) {
			noFaceNum = 0;
			multiFaceNum = 0;
			// A frame passes when the wrapper reports IsLive, or when the current action is
			// ACTION_GAZE and setGazeSucceed(true) has been called from outside.
			if (THIDMovementLiveState.IsLive == result.movementLiveState || (actionIndex==LiveDetectHelper.ACTION_GAZE&&gazeSucceed)) {
				// 动作完成以后
				if (!isActioned) {
					isActioned = true;
					
					fps = 0;
					// Setting the action to ACTION_FAIL ends the gaze shortcut. The pass callback
					// then fires only once, because of the latch above.
					setCurActionIndex(LiveDetectHelper.ACTION_FAIL);
					FileUtils.setTmpIndex(0);
					if(liveDetectPassCallback!=null){
						liveDetectPassCallback.onLiveDetectPass();
					}
				}
			} else {
				// Bad3DStructure, BadColor and BadContinuity each have their own callback.
				// FaceDetectError, BadMovementType and LiveDetectError share the bad-movement
				// callback, and any other state reports nothing.
				if (THIDMovementLiveState.Bad3DStructure == result.movementLiveState) {
					if(bad3dStructureCallback!=null){
						bad3dStructureCallback.onBad3DStructureResult();
					}
				} else if (THIDMovementLiveState.BadColor == result.movementLiveState) {
					if(badColorCallback!=null){
						badColorCallback.onBadColorResult();
					}
				} else if (THIDMovementLiveState.BadContinuity == result.movementLiveState) {
					if(badContinuityCallback!=null){
						badContinuityCallback.onBadContinuityResult();
					}
				} else if (THIDMovementLiveState.FaceDetectError == result.movementLiveState
						|| THIDMovementLiveState.BadMovementType == result.movementLiveState
						|| THIDMovementLiveState.LiveDetectError == result.movementLiveState) {
					if(badMovementCallback!=null){
						badMovementCallback.onBadMovementTypeResult();
					}
				}
			}
		}
		
	}

    /**
     * Shared buffers that the wrapper writes landmarks and face boxes into. The UI quality check
     * replaces rect with a new 20-element array on each call.
     */
    private static PointF point[] = new PointF[10];
	private static THIDFaceRect rect[] = new THIDFaceRect[10];

	/**
	 * Returns the live shared array, not a copy, so its contents change on the next processed
	 * frame.
	 */
	public static THIDFaceRect[] getRect() {
		return rect;
	}

    /**
     * Saves the frame through FileUtils as cache file 0.jpg, decodes it, finds faces in grey, and
     * checks that the first face fits the guide. It then re-crops the face from the same file and
     * judges exposure from the crop. At the end it deletes the file.
     */
    @Deprecated
    public static void qualityCheckForGuide(byte[] data,final THIDFaceRect guideTHIDFaceRect, final QualityCheckCallback callback){
        FileUtils.setmSaveBitmapIndex(0);
        FileUtils.savePicByBlur(data,mFileCallback);

        Bitmap bitmapOrg = BitmapFactory.decodeFile(FileUtils.getCachePath() + File.separator
                + 0 + ".jpg");
        // If the saved image cannot be decoded, the method returns with no callback, and
        // guidePassNum keeps its value.
        if(bitmapOrg == null){
            return;
        }
        final int width = bitmapOrg.getWidth();
        final int height = bitmapOrg.getHeight();
        // Four bytes per pixel matches ARGB_8888, the config BitmapFactory uses by default for
        // decoded JPEGs. A smaller buffer would make copyPixelsToBuffer throw.
        ByteBuffer byteBufferOrg = ByteBuffer
                .allocate(width * height * 4);
        bitmapOrg.copyPixelsToBuffer(byteBufferOrg);
        byte[] mByteOrg = byteBufferOrg.array();
        byte[] grayFrameOrg = new byte[width * height];
        mFaceDetect.ARGBtoGray(mByteOrg, grayFrameOrg, width,
                height);
        // Drops the colour bytes and requests a collection so that the large buffers can be freed
        // before the second decode.
        mByteOrg = null;
        System.gc();
        int[] nMinFaceSize = new int[1];
        int[] nMaxFaceSize = new int[1];
        // The detector looks for faces from 40 px up to the full image width, over the whole
        // image. nFaceNum goes in as the 20-slot capacity and is read back as the number of faces
        // found.
        nMinFaceSize[0] = 40;
        nMaxFaceSize[0] = width;
        android.graphics.Rect ROI = new android.graphics.Rect();
        ROI.left = 0;
        ROI.top = 0;
        ROI.right = width;
        ROI.bottom = height;
        int[] nFaceNum = new int[1];
        nFaceNum[0] = 20;
        final THIDFaceRect FaceRect[] = new THIDFaceRect[nFaceNum[0]];
        for (int i = 0; i < nFaceNum[0]; i++) {
            FaceRect[i] = new THIDFaceRect();
        }
        int nRet = mFaceDetect.THIDFaceDetectVer(1, grayFrameOrg,
                width, height, ROI, nMinFaceSize[0], nMaxFaceSize[0],
                FaceRect, nFaceNum);
        LiveDetectHelper.faceNum = nFaceNum[0];
        LogUtil.i(TAG, "233 faceNum[0] = " + nFaceNum[0]);
        if (nFaceNum[0] > 0) {
            // Mirrors the face horizontally before comparing it with the guide, while top and
            // bottom are used unchanged. For example, with width 480 and a face spanning left 100
            // to right 250, the mirrored span is 230 to 380.
            int left = width - FaceRect[0].right;
            int right = width - FaceRect[0].left;
            LogUtil.i(TAG, "198 left= " + left + " right =  " + right);
            // The mirrored face box must lie within the guide, with equal edges allowed on all
            // four sides.
            if (guideTHIDFaceRect.left <= left
                    && guideTHIDFaceRect.top <= FaceRect[0].top
                    && guideTHIDFaceRect.right >= right
                    && guideTHIDFaceRect.bottom >= FaceRect[0].bottom) {
                // Reloads the same file, detects again and crops around the first face. If no face
                // is found this time, it returns null and the method exits without a callback.
                Bitmap bitmap = getCuttedBitmap(FileUtils.getCachePath() + File.separator
                        + 0 + ".jpg");
                if(bitmap == null){
                    return ;
                }
                final int width_ = bitmap.getWidth();
                final int height_ = bitmap.getHeight();
                ByteBuffer byteBuffer_ = ByteBuffer
                        .allocate(width_ * height_ * 4);
                bitmap.copyPixelsToBuffer(byteBuffer_);
                byte[] mByte_ = byteBuffer_.array();
                byte[] grayFrame_ = new byte[width_ * height_];
                mFaceDetect.ARGBtoGray(mByte_, grayFrame_, width_,
                        height_);
                mByte_ = null;
                System.gc();
                float[] brightMean = new float[1];
                brightMean[0] = (float) 0.0;
                float[] brightStd = new float[1];
                brightStd[0] = (float) 0.0;
                float[] overExposure = new float[1];
                overExposure[0] = (float) 0.0;
                float[] underExposure = new float[1];
                underExposure[0] = (float) 0.0;
                // 平均亮度,方差,过曝,欠曝
                mIllumineDetect.THIDIllumineDetect(grayFrame_, width_, height_, brightMean,
                        brightStd, overExposure,
                        underExposure);
                LogUtil.i(TAG, "平均=" + brightMean[0] +" 方差=" + brightStd[0]
                        + " 过曝=" + overExposure[0]
                        + " 欠曝=" + underExposure[0]);
                // On one specific device model, the under-exposure test is relaxed: the mean may
                // be 10 below the minimum, and the under-exposure ratio may be 0.1 above its
                // limit. Under-exposure is tested first, so a frame that fails both tests reports
                // only under-exposure.
                if(!Build.MODEL.equals("MX4")){
                    if(brightMean[0] < ValueUtils.getThresholdBrightMeanMin()
                            || underExposure[0] > ValueUtils.getThresholdUnderExposure()){
                        guidePassNum = 0;
                        if(underExposureCallback!=null){
                            underExposureCallback.onUnderExposure();
                        }
                    } else if(brightMean[0] > ValueUtils.getThresholdBrightMeanMax()
                            || overExposure[0]> ValueUtils.getThresholdOverExposure()){
                        guidePassNum = 0;
                        if(overExposureCallback!=null){
                            overExposureCallback.onOverExposure();
                        }
                    } else {
                        if (qualityCheckValidCallback!=null){
                            qualityCheckValidCallback.onQualityCheckValid();
                        }
                        // Counts a valid frame after notifying the valid callback, so the frame
                        // that reaches the threshold reports both valid and success.
                        guidePassNum++;
                    }
                } else {
                    if(brightMean[0] < ValueUtils.getThresholdBrightMeanMin() - 10
                            || underExposure[0] > ValueUtils.getThresholdUnderExposure() + 0.1){
                        guidePassNum = 0;
                        if(underExposureCallback!=null){
                            underExposureCallback.onUnderExposure();
                        }
                    } else if(brightMean[0] > ValueUtils.getThresholdBrightMeanMax()
                            || overExposure[0]> ValueUtils.getThresholdOverExposure()){
                        guidePassNum = 0;
                        if(overExposureCallback!=null){
                            overExposureCallback.onOverExposure();
                        }
                    } else {
                        if (qualityCheckValidCallback!=null){
                            qualityCheckValidCallback.onQualityCheckValid();
                        }
                        guidePassNum++;
                    }
                }
                // For example, with a threshold of 3, three valid frames in a row fire success and
                // restart the count at 0.
                if(guidePassNum >= ValueUtils.getThresholdFacesNum()){
                    guidePassNum = 0;
                    if(qualityCheckSucessCallback!=null){
                        qualityCheckSucessCallback.onQualityCheckSucess();
                    }
                }
            } else {
                // A face outside the guide breaks the run.
                guidePassNum = 0;
                if(qualityCheckFailCallback!=null){
                    qualityCheckFailCallback.onQualityCheckFail();
                }
            }
        } else {
            // No face at all also breaks the run and reports a failure.
            guidePassNum = 0;
            if(qualityCheckFailCallback!=null){
                qualityCheckFailCallback.onQualityCheckFail();
            }
        }
        // FaceRect[0] always exists, so this log is safe to write even when no face was found.
        LogUtil.i(TAG, "198 rect[0].left = " + FaceRect[0].left
                + " rect[0].top = " + FaceRect[0].top
                + " rect[0].right = " + FaceRect[0].right
                + " rect[0].bottom = " + FaceRect[0].bottom
                + "faceDetectSDK nRet=" + nRet + " FaceNum="
                + nFaceNum[0]);
        bitmapOrg.recycle();
        bitmapOrg = null;
        byteBufferOrg.clear();
        byteBufferOrg = null;
        grayFrameOrg = null;
        System.gc();
        // Resets the save index and deletes 0.jpg, so the next call saves and decodes a fresh
        // frame.
        FileUtils.setmSaveBitmapIndex(0);
        FileUtils.deleteFile(FileUtils.getCachePath(), 0
                + ".jpg");
        LogUtil.i(TAG,
                "198 guideTHIDFaceRect.left = " + guideTHIDFaceRect.left
                        + " guideTHIDFaceRect.top = " + guideTHIDFaceRect.top
                        + " guideTHIDFaceRect.right = " + guideTHIDFaceRect.right
                        + " guideTHIDFaceRect.bottom = "
                        + guideTHIDFaceRect.bottom);
    }



    /**
     * Expects a 480x640 NV21 frame. It runs the liveness wrapper and a face detection, then scores
     * the quality of the first face box. When isUI is false, it returns the score with no
     * callbacks and leaves guidePassNum unchanged.
     */
    public static THIDFaceQualityScore qualityCheckForGuide(final THIDFaceRect guideTHIDFaceRect,byte[] yuv,boolean isUI){

    	// The frame is assumed to be 480x640. The same size is passed to initSdk.
    	int nScaleWidth = 480;
    	int nScaleHeight = 640;
        		
        
        byte[] mByte=null;
        // mByte is filled only when the UVC library is loaded. Otherwise the grey frame is the
        // frame's own luma plane, the first width*height bytes of NV21.
        if (UvcInputAPI.isSoLoaded){
            mByte = FileUtils.getByteForUVCYuvtoRgb();
            UvcInputAPI.UVCYuvtoRgb(nScaleWidth, nScaleHeight, yuv, mByte);
        }
        byte[] grayFrameOrg = new byte[nScaleWidth * nScaleHeight];
        if (mByte != null) {
            mFaceDetect.ARGBtoGray(mByte, grayFrameOrg, nScaleWidth,
                    nScaleHeight);
        } else {
            System.arraycopy(yuv, 0, grayFrameOrg, 0, grayFrameOrg.length);
        }
        RetValueFromAlgo result = new RetValueFromAlgo();
		// This liveness result is used only to reject BadContinuity frames in the UI branch. It is
		// written into the rect array held before the replacement below.
		mFaceLiveDetectWrapper.liveDetecting(yuv, result,rect,point);
        
        
        android.graphics.Rect ROI = new android.graphics.Rect();
        ROI.left = 0;
        ROI.top = 0;
        ROI.right = nScaleWidth;
        ROI.bottom = nScaleHeight;
	    
        int[] nMinFaceSize = new int[1];
        int[] nMaxFaceSize = new int[1];
        nMinFaceSize[0] = 40;
        nMaxFaceSize[0] = nScaleWidth;
        int[] nFaceNum = new int[1];
        nFaceNum[0] = 20;
        
        // Replaces the shared rect with a fresh 20-slot array on each call. getRect and later
        // liveDetecting calls then use this array.
        rect = new THIDFaceRect[nFaceNum[0]];
        for (int i = 0; i < nFaceNum[0]; i++) {
	        rect[i] = new THIDFaceRect();
	    }
      
	    mFaceDetect.THIDFaceDetectVer(1, grayFrameOrg,
	    		nScaleWidth, nScaleHeight, ROI, nMinFaceSize[0], nMaxFaceSize[0],
	    		rect, nFaceNum);
	    // The score is computed from rect[0] whatever the face count, so with no face it reflects
	    // whatever rect[0] holds after detection.
	    THIDFaceQualityScore mTHIDFaceQualityScore = new THIDFaceQualityScore();	    
	    int[] FaceRet = new int[4];
	    FaceRet[0] = rect[0].left;
	    FaceRet[1] = rect[0].top;
	    FaceRet[2] = rect[0].right;
	    FaceRet[3] = rect[0].bottom;
	    mFaceDetect.THIDGetFaceQualityFast(grayFrameOrg, FaceRet, mTHIDFaceQualityScore, nScaleWidth, nScaleHeight);
	    
	    if(isUI){
	    	// Needs at least one face, and a frame that the liveness check did not mark
	    	// BadContinuity.
	    	if(nFaceNum[0] > 0&&THIDMovementLiveState.BadContinuity != result.movementLiveState){
		        int left = nScaleWidth - rect[0].right;
		        int right = nScaleWidth - rect[0].left;
		        if (guideTHIDFaceRect.left <= left
		                && guideTHIDFaceRect.top <= rect[0].top
		                && guideTHIDFaceRect.right >= right
		                && guideTHIDFaceRect.bottom >= rect[0].bottom) {
					//结果为居中时
		        	if (mTHIDFaceQualityScore.brightMean > 80.0f) {
				    	// Only brightMean above the fixed 80.0 counts as valid. Anything at or
				    	// below it is reported as under-exposure, and this path has no
				    	// over-exposure check.
				    	if(qualityCheckValidCallback!=null){
                            qualityCheckValidCallback.onQualityCheckValid();
                        }
                    	guidePassNum++;
                    } else {
                        guidePassNum = 0;
                        if(underExposureCallback!=null){
                            underExposureCallback.onUnderExposure();
                        }
                    }
	                // guidePassNum resets when the threshold is reached even if no success
	                // callback is set. frame and isCheck are cleared only when one is set.
	                if(guidePassNum >= ValueUtils.getThresholdFacesNum()){
	                    guidePassNum = 0;
	                    if(qualityCheckSucessCallback!=null){
	                    	frame= 0;
	                    	isCheck = false;
	                        qualityCheckSucessCallback.onQualityCheckSucess();
	                    }
	                }
		        } else {
		            guidePassNum = 0;
		            if(qualityCheckFailCallback!=null){
		                qualityCheckFailCallback.onQualityCheckFail();
		            }
		            // A null return tells the caller that the face was outside the guide.
		            mTHIDFaceQualityScore = null;
		        }
		        
		    } else {
	            guidePassNum = 0;
	            if(qualityCheckFailCallback!=null){
	                qualityCheckFailCallback.onQualityCheckFail();
	            }
	            // A null return also covers no face and BadContinuity frames.
	            mTHIDFaceQualityScore = null;
	        }
	    }
	    return mTHIDFaceQualityScore;
    
    }
    
    
    /**
     * Loads the best saved picture at scale 1 and detects faces in it. If it finds one, it
     * measures illumination on a face crop, or on the full picture when cutting is off, and writes
     * the figures to the log. It returns the number of faces found, or 0 when the picture cannot
     * be loaded.
     */
    @Deprecated
    public static int qualityCheck(QualityCheckCallback callback){
        Bitmap bitmap = FileUtils.getBitmapByPathAndScale(FileUtils.getBestPicPathForSdcard(),1);
        if(bitmap == null){
            return 0;
        }
        int nScaleWidth = bitmap.getWidth();
        int nScaleHeight = bitmap.getHeight();
        int width = nScaleWidth;
        int height = nScaleHeight;
        ByteBuffer byteBuffer = ByteBuffer.allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] mByte = byteBuffer.array();
        byteBuffer.clear();
        byte[] grayFrame = new byte[width * height];
        mFaceDetect.ARGBtoGray(mByte, grayFrame, width, height);
        mByte = null;
        System.gc();
        
        int[] nMinFaceSize = new int[1];
        int[] nMaxFaceSize = new int[1];
        nMinFaceSize[0] = 40;
        nMaxFaceSize[0] = width;
        android.graphics.Rect ROI = new android.graphics.Rect();
        ROI.left = 0;
        ROI.top = 0;
        ROI.right = width;
        ROI.bottom = height;
        int[] nFaceNum = new int[1];
        nFaceNum[0] = 20;
        THIDFaceRect FaceRect[] = new THIDFaceRect[nFaceNum[0]];
        for (int i = 0; i < nFaceNum[0]; i++) {
            FaceRect[i] = new THIDFaceRect();
        }

        int nRet = mFaceDetect.THIDFaceDetectVer(1, grayFrame, width, height, ROI, nMinFaceSize[0], nMaxFaceSize[0],
        		FaceRect,nFaceNum);
        LogUtil.i(TAG, "197 faceDetectSDK nRet=" + nRet + "FaceNum=" + nFaceNum[0] + " rect[0].left = " + FaceRect[0].left + " rect[0].top = " + FaceRect[0].top +
                " rect[0].right = " + FaceRect[0].right + " rect[0].bottom = " + FaceRect[0].bottom);
        if (nFaceNum[0] > 0) {
            float[] brightMean = new float[1];
            brightMean[0] = (float) 0.0;
            float[] brightStd = new float[1];
            brightStd[0] = (float) 0.0;
            float[] overExposure = new float[1];
            overExposure[0] = (float) 0.0;
            float[] underExposure = new float[1];
            underExposure[0] = (float) 0.0;
            Bitmap dealedBitmap = null;
            if(ValueUtils.isCuttable()){
                // The crop box is the first detected face, handed to FileUtils.getCutImage
                // together with the same file path.
                dealedBitmap = FileUtils.getCutImage(FileUtils.getBestPicPathForSdcard(),FaceRect[0]);
            } else {
                dealedBitmap = FileUtils.getBitmapByPathAndScale(FileUtils.getBestPicPathForSdcard(),1);
            }
            int widthDealed = dealedBitmap.getWidth();
            int heightDealed = dealedBitmap.getHeight();
            byte[] byteForIllumine = bitmapToGrayByteArray(dealedBitmap,widthDealed,heightDealed);
            mIllumineDetect.THIDIllumineDetect(byteForIllumine, widthDealed, heightDealed, brightMean, brightStd, overExposure,
                    underExposure);
            byteForIllumine = null;
            LogUtil.i(TAG, "平均=" + brightMean[0] + "方差=" + brightStd[0]
                    + "\n过曝=" + overExposure[0]
                    + " 欠曝=" + underExposure[0]);
            // Repacks the four-byte pixels into three bytes each by dropping the fourth byte.
            // Pixel i moves from bytes 4i to 4i+2 to bytes 3i to 3i+2.
            byteBuffer = ByteBuffer.allocate(nScaleWidth * nScaleHeight *4);
            bitmap.copyPixelsToBuffer(byteBuffer);
            byte[] array = new byte[nScaleWidth * nScaleHeight * 3];
            for(int i=0;i< nScaleWidth * nScaleHeight;i++){
                System.arraycopy(byteBuffer.array(), i * 4, array, i * 3, 3);
            }
            dealedBitmap.recycle();
            dealedBitmap = null;
        }

        bitmap.recycle();
        bitmap = null;
        System.gc();
        return nFaceNum[0];
    }
    /**
     * Returns a new bitmap cropped around the first face found in the image at path. It returns
     * null when the file cannot be loaded or no face is found. The loaded source is recycled, and
     * the crop comes separately from FileUtils.getCutImage.
     */
    public static Bitmap getCuttedBitmap(String path){
        Bitmap dealedBitmap = null;
        Bitmap bitmap = FileUtils.getBitmapByPath(path);
        if(bitmap == null){
            return null;
        }
        int nScaleWidth = bitmap.getWidth();
        int nScaleHeight = bitmap.getHeight();
        int width = nScaleWidth;
        int height = nScaleHeight;
        byte[] grayFrame = bitmapToGrayByteArray(bitmap,nScaleWidth,nScaleHeight);
        // In debug mode, the grey frame and the crop are written to fixed storage paths for
        // inspection.
        if(ValueUtils.isDebug()){
        	FileUtils.saveImageByByteAndPath(grayFrame, "/sdcard/raw_pic");
        }
        int[] nMinFaceSize = new int[1];
        int[] nMaxFaceSize = new int[1];
        nMinFaceSize[0] = 40;
        nMaxFaceSize[0] = width;
        android.graphics.Rect ROI = new android.graphics.Rect();
        ROI.left = 0;
        ROI.top = 0;
        ROI.right = width;
        ROI.bottom = height;
        int[] nFaceNum = new int[1];
        nFaceNum[0] = 20;
        THIDFaceRect FaceRect[] = new THIDFaceRect[nFaceNum[0]];
        for (int i = 0; i < nFaceNum[0]; i++) {
            FaceRect[i] = new THIDFaceRect();
        }
        mFaceDetect.THIDFaceDetectVer(1, grayFrame, width, height, ROI, nMinFaceSize[0], nMaxFaceSize[0],
        		FaceRect,nFaceNum);
        if (nFaceNum[0] > 0) {
            LogUtil.i(TAG, " +++ 341 ++++ faceNum[0] = " + nFaceNum[0]);
            dealedBitmap = FileUtils.getCutImage(path,FaceRect[0]);
            if(ValueUtils.isDebug()){
            	FileUtils.bitmapToJpeg(dealedBitmap,"/sdcard/Pictures/1.jpg");
            }
            
        }
        bitmap.recycle();
        bitmap = null;
        return dealedBitmap;
    }
    
    /**
     * Returns 0 for a null bitmap. Otherwise it hands the grey frame to the native liveness
     * process, with a 34-slot result array seeded as 1, 0, 0, and returns whatever the process
     * leaves in slot 2.
     */
    public static int liveDetectForCheck(Bitmap dealedBitmap){
    	int nRet = 0;
        if (dealedBitmap == null ) return nRet;
        int nScaleWidth = dealedBitmap.getWidth();
        int nScaleHeight = dealedBitmap.getHeight();
        byte[] grayFrame = bitmapToGrayByteArray(dealedBitmap,nScaleWidth,nScaleHeight);
        int[] nMinFaceSize = new int[1];
        int[] nMaxFaceSize = new int[1];
        nMinFaceSize[0] = 40;
        nMaxFaceSize[0] = nScaleWidth;
        android.graphics.Rect ROI = new android.graphics.Rect();
        ROI.left = 0;
        ROI.top = 0;
        ROI.right = nScaleWidth;
        ROI.bottom = nScaleHeight;
        int[] nFaceNum = new int[1];
        nFaceNum[0] = 20;
        THIDFaceRect FaceRect[] = new THIDFaceRect[nFaceNum[0]];
        for (int i = 0; i < nFaceNum[0]; i++) {
            FaceRect[i] = new THIDFaceRect();
        }
        int[] LiveDetectResult = new int[34];
        LiveDetectResult[0] = 1;
        LiveDetectResult[1] = 0;
        LiveDetectResult[2] = 0;
        FaceLiveDetect.jniLiveDetectProcess(grayFrame, LiveDetectResult);
        return LiveDetectResult[2];
    }
    

	/**
	 * width and height must match the bitmap, and the bitmap must use four bytes per pixel, or
	 * copyPixelsToBuffer throws. mFaceDetect must already have been created by initSdk.
	 */
	private static byte[] bitmapToGrayByteArray(Bitmap bitmap,int width,int height) {
		//彩色转灰度
		
        ByteBuffer byteBuffer = ByteBuffer
                .allocate(width * height * 4);
        bitmap.copyPixelsToBuffer(byteBuffer);
        byte[] mByte = byteBuffer.array();
        byte[] grayFrame = new byte[width * height];
        mFaceDetect.ARGBtoGray(mByte, grayFrame, width,
                height);
        System.gc();
		return grayFrame;
	}
	
	
	/**
	 * 设置活动
	 * @param positions
	 */
	public static void liveDetectSetMethod(int[] positions){
		// Makes positions[0] the current action. ACTION_IDLE sets isActioned so no pass is
		// reported, and any other action re-arms the pass report. The parameter hides the static
		// positions field, which is left unchanged.
		LogUtil.i(TAG, "328  methodIdx[0] = " + positions[0]);
		if (LiveDetectHelper.ACTION_IDLE == positions[0]) {
			LiveDetectHelper.isActioned = true;
		} else {
			LiveDetectHelper.isActioned = false;
		}
		setCurActionIndex(positions[0]);
		// Without a wrapper, only the local action and latch change, and the event is logged.
		if(mFaceLiveDetectWrapper != null){
			mFaceLiveDetectWrapper.liveDetectSetMethod(positions);
		}else{
			LogUtil.i(TAG, "mFaceLiveDetectWrapper is null");
		}
		
	}

	/**
	 * Callback type accepted by startLiveDetect. It has an int-only result overload and an
	 * int-with-object overload.
	 */
	public interface LiveDetectHelperNewCallback {
    	public void onResult(int result);
    	public void onResult(int result, Object obj);
    }
    
    public static int getFps() {
		return fps;
	}

	public static void setFps(int fps) {
		LiveDetectHelper.fps = fps;
	}
    
    /**
     * Returns ACTION_FAIL after a pass until liveDetectSetMethod selects the next action.
     */
    public static int getCurActionIndex() {
		return curActionIndex;
	}

	public static void setCurActionIndex(int curActionIndex) {
		LiveDetectHelper.curActionIndex = curActionIndex;
	}
	public static boolean isHasSetMethod() {
		return hasSetMethod;
	}

	public static void setHasSetMethod(boolean hasSetMethod) {
		LiveDetectHelper.hasSetMethod = hasSetMethod;
	}


	public static FaceLiveDetectWrapper getmFaceLiveDetectWrapper() {
		return mFaceLiveDetectWrapper;
	}
	
	/**
	 * A wrapper set here before initSdk is kept by initSdk instead of a new one being created.
	 */
	public static void setmFaceLiveDetectWrapper(FaceLiveDetectWrapper wrapper) {
		mFaceLiveDetectWrapper = wrapper;
	}


	/**
	 * All callbacks start as null. Every dispatch checks for null first, so events with no
	 * registered callback are dropped without error.
	 */
	private static NoFaceCallBack noFaceCallback = null;//无人脸
    private static NotSingleFaceCallback notSingleFaceCallback = null ;//多人脸
    private static BadMovementCallback badMovementCallback = null;//动作不对
    private static UnderExposureCallback underExposureCallback = null;//欠曝
    private static OverExposureCallback overExposureCallback = null;//过曝
    private static BadColorCallback badColorCallback = null;//坏的颜色
    private static BadContinuityCallback badContinuityCallback = null;//连续性失败
    private static NotLiveCallback notLiveCallback = null;//不是活体
    private static Bad3DStructureCallback bad3dStructureCallback = null;//3d结构失败
    private static QualityCheckFailCallback qualityCheckFailCallback = null;//人脸质量检测失败
    private static QualityCheckSucessCallback qualityCheckSucessCallback = null;//人脸质量检测通过
    private static LiveDetectPassCallback liveDetectPassCallback = null;//活体检测通过
    private static QualityCheckValidCallback qualityCheckValidCallback = null;//人脸质量校验中
    
	/**
	 * Writes a static field, so the callback set through any instance applies to all callers.
	 * Passing null turns that event off.
	 */
	public void setNoFaceCallback(NoFaceCallBack noFaceCallback) {
		LiveDetectHelper.noFaceCallback = noFaceCallback;
	}

	public void setNotSingleFaceCallback(
			NotSingleFaceCallback notSingleFaceCallback) {
		LiveDetectHelper.notSingleFaceCallback = notSingleFaceCallback;
	}

	public void setBadMovementCallback(BadMovementCallback badMovementCallback) {
		LiveDetectHelper.badMovementCallback = badMovementCallback;
	}

	public void setBadColorCallback(BadColorCallback badColorCallback) {
		LiveDetectHelper.badColorCallback = badColorCallback;
	}

	public void setBad3dStructureCallback(
			Bad3DStructureCallback bad3dStructureCallback) {
		LiveDetectHelper.bad3dStructureCallback = bad3dStructureCallback;
	}

	public void setBadContinuityCallback(
			BadContinuityCallback badContinuityCallback) {
		LiveDetectHelper.badContinuityCallback = badContinuityCallback;
	}

	public void setNotLiveCallback(NotLiveCallback notLiveCallback) {
		LiveDetectHelper.notLiveCallback = notLiveCallback;
	}
	
	public void setLiveDetectPassCallback(LiveDetectPassCallback liveDetectPassCallback) {
		LiveDetectHelper.liveDetectPassCallback = liveDetectPassCallback;
	}


	public void setUnderExposureCallback(UnderExposureCallback underExposureCallback) {
		LiveDetectHelper.underExposureCallback = underExposureCallback;
	}

	public void setOverExposureCallback(OverExposureCallback overExposureCallback) {
		LiveDetectHelper.overExposureCallback = overExposureCallback;
	}
	
	public void setQualityCheckFailCallback(QualityCheckFailCallback qualityCheckFailCallback){
		LiveDetectHelper.qualityCheckFailCallback = qualityCheckFailCallback;
	}
	
	public void setQualityCheckSucessCallback(QualityCheckSucessCallback qualityCheckSucessCallback){
		LiveDetectHelper.qualityCheckSucessCallback = qualityCheckSucessCallback;
	}
	
	public void setQualityCheckValidCallback(QualityCheckValidCallback qualityCheckValidCallback){
		LiveDetectHelper.qualityCheckValidCallback = qualityCheckValidCallback;
	}

	/**
	 * Parameter type of the deprecated quality-check methods.
	 */
	public static interface QualityCheckCallback {
        public void onResult();
        public void onResult(int nFaceNum);
    }
    public static interface OverExposureCallback {
        public void onOverExposure();
    }
    public static interface UnderExposureCallback {
        public void onUnderExposure();
    }
    public static interface NoFaceCallBack {
        public void onNoFaceResult();
    }
    
    public static interface NotSingleFaceCallback {
        public void onNotSingleFaceResult();
    }
    public static interface BadMovementCallback {
        public void onBadMovementTypeResult();
    }
    public static interface BadColorCallback {
        public void onBadColorResult();
    }
    public static interface Bad3DStructureCallback {
        public void onBad3DStructureResult();
    }
    public static interface BadContinuityCallback {
        public void onBadContinuityResult();
    }
    public static interface NotLiveCallback {
        public void onNotLiveCallback();
    }
    public static interface LiveDetectPassCallback {
    	public void onLiveDetectPass ();
    }
    /**
     * Fired for each frame that passes the guide and brightness checks, before the success
     * threshold is tested.
     */
    public static interface QualityCheckValidCallback {
    	public void onQualityCheckValid();
    }
    public static interface QualityCheckFailCallback {
    	public void onQualityCheckFail();
    }
    /**
     * Fired once each time guidePassNum reaches the threshold, after which the count restarts.
     */
    public static interface QualityCheckSucessCallback {
    	public void onQualityCheckSucess();
    }
    
	/**
	 * Set from outside and changed only through setGazeSucceed. When it is true and the current
	 * action is ACTION_GAZE, any single-face frame counts as a pass.
	 */
	private static boolean gazeSucceed = false;
	
	/**
	 * Also clears isCheck, which links a gaze result with the check state that the UI quality
	 * success resets.
	 */
	public static void setGazeSucceed(boolean gazeSucceed) {
		LiveDetectHelper.gazeSucceed = gazeSucceed;
		LiveDetectHelper.isCheck = false;
	}



	public static boolean isGazeSucceed() {
		return gazeSucceed;
	}

	private static final String TAG = LiveDetectHelper.class.getSimpleName();


    /**
     * 人脸裁剪
     * @param inputFile
     * @param faceRect
     * @return
     */
    private static Bitmap getFaceCutImage(Bitmap inputFile, THIDFaceRect faceRect) {
        // Returns null for a null bitmap or face box. The box grows to 1.2 times the face width
        // and 1.5 times the face height, centred on the face and then moved up 10 px. For example,
        // a face from left 100, top 100 to right 200, bottom 220 becomes left 90, top 60 to right
        // 210, bottom 240, a 120x180 crop.
        if (inputFile == null || faceRect == null) {
            return null;
        }
        Bitmap imageBmp = inputFile;
        Bitmap resizedBitmap;

        int l, r, t, b;

        l = faceRect.left;
        r = faceRect.right;
        t = faceRect.top;
        b = faceRect.bottom;
        int initfaceLeft, initfaceRight, initfaceTop, initfaceBottom, enlargefaceLeft, enlargefaceRight, enlargefaceTop, enlargefaceBottom;
        int initfaceWidth, initfaceHeight, enlargefaceWidth, enlargefaceHeight;

        initfaceTop = faceRect.top;
        initfaceBottom = faceRect.bottom;
        initfaceLeft = faceRect.left;
        initfaceRight = faceRect.right;
        LogUtil.i("info", "人脸特征框t=" + t + "b=" + b + "l=" + l + "r=" + r);
        if (imageBmp != null) {
            l = initfaceLeft;
            r = initfaceRight;
            t = initfaceTop;
            b = initfaceBottom;
            initfaceWidth = r - l;
            initfaceHeight = b - t;
            enlargefaceWidth = (int) (initfaceWidth * 1.2);
            enlargefaceHeight = (int) (initfaceHeight * 1.5);
            
            enlargefaceTop = initfaceTop - (enlargefaceHeight - initfaceHeight) / 2 - 10;
            enlargefaceBottom = initfaceBottom + (enlargefaceHeight - initfaceHeight) / 2 - 10;
            enlargefaceLeft = initfaceLeft - (enlargefaceWidth - initfaceWidth) / 2;
            enlargefaceRight = initfaceRight + (enlargefaceWidth - initfaceWidth) / 2;
            // When an edge goes past the image, the box is pushed back inside while keeping its
            // enlarged size where possible. A box that starts above 0 is moved to start at 0 and
            // end at enlargefaceHeight.
            if (enlargefaceTop < 0) {
                enlargefaceTop = 0;
                enlargefaceBottom = enlargefaceHeight;
            }
            if (enlargefaceBottom > imageBmp.getHeight()) {
                enlargefaceBottom = imageBmp.getHeight();
                enlargefaceTop = enlargefaceBottom - enlargefaceHeight;
                if (enlargefaceTop < 0) {
                    enlargefaceTop = 0;
                }
            }
            if (enlargefaceLeft < 0) {
                enlargefaceLeft = 0;
                enlargefaceRight = enlargefaceWidth;
            }
            // On the right edge, the box is moved left so it ends at the image width, and its left
            // side is clamped at 0 if the box is wider than the image.
            if (enlargefaceRight > imageBmp.getWidth()) {
                enlargefaceRight = imageBmp.getWidth();
                enlargefaceLeft = enlargefaceRight - enlargefaceWidth;
                if (enlargefaceLeft < 0) {
                    enlargefaceLeft = 0;
                }
            }

            // The box has been clamped to the bitmap's own size, so the crop stays inside it.
            resizedBitmap = Bitmap.createBitmap(imageBmp, enlargefaceLeft, enlargefaceTop, enlargefaceRight - enlargefaceLeft,
                    enlargefaceBottom - enlargefaceTop);
        } else {
            return null;
        }
        return resizedBitmap;
    }

    /**
     * Detects faces in the bitmap and crops the first one through getFaceCutImage. It saves the
     * crop through FileUtils to savePath and returns whether a face box was produced.
     */
    public static boolean faceClipping(Bitmap mBitmap, String savePath) {


        ByteBuffer byteBuffer = ByteBuffer
                .allocate(mBitmap.getWidth() * mBitmap.getHeight() * 4);
        mBitmap.copyPixelsToBuffer(byteBuffer);
        byte[] raw = byteBuffer.array();
        byte[] rawGray = new byte[mBitmap.getWidth()
                * mBitmap.getHeight()];

        mFaceDetect.ARGBtoGray(raw, rawGray,
                mBitmap.getWidth(), mBitmap.getHeight());

        android.graphics.Rect ROI = new android.graphics.Rect();
        ROI.left = 0;
        ROI.top = 0;
        ROI.right = mBitmap.getWidth();
        ROI.bottom = mBitmap.getHeight();
        int nMinFaceSize = 40;
        int nMaxFaceSize = mBitmap.getWidth();
        int[] faceNum = new int[1];
        int MaxFaceNum = 20;
        faceNum[0] = MaxFaceNum;
        THIDFaceRect FaceRect[] = new THIDFaceRect[MaxFaceNum];
        for (int i = 0; i < MaxFaceNum; i++) {
            FaceRect[i] = new THIDFaceRect();
        }
        mFaceDetect.THIDFaceDetectVer(1, rawGray, mBitmap.getWidth(),
                mBitmap.getHeight(), ROI, nMinFaceSize, nMaxFaceSize,
                FaceRect, faceNum);
        // A face counts as found only when the first box is not all zeros; the reported face count
        // is not consulted.
        int left = FaceRect[0].left;
        int top = FaceRect[0].top;
        int right = FaceRect[0].right;
        int bottom = FaceRect[0].bottom;
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return false;
        } else {

            Bitmap cutImage = getFaceCutImage(mBitmap, FaceRect[0]);
            FileUtils.savePicBySizeAndPath(cutImage, 6, savePath);
            // The caller's bitmap is recycled only on this success path, so the caller must not
            // use it after a true return. After a false return it is left untouched.
            mBitmap.recycle();
            mBitmap = null;
            System.gc();
            return true;

        }
    }

    /**
     * Restarts the consecutive-pass count, so the next success needs a full run of
     * ValueUtils.getThresholdFacesNum() valid frames.
     */
    public static void resetGuilderCount(){
        guidePassNum = 0;
    }
}
