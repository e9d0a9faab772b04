/*
 * Wraps the native liveness routines: liveDetectInit sizes two frame buffers and initialises the
 * detector and channel 0, then each liveDetecting call copies a camera frame into alternating
 * buffers and starts FaceDetectThread workers. Workers call FaceCheckfromSDK, which writes face
 * boxes into the caller's arrays and status codes into shared fields. The next liveDetecting call
 * joins the workers and copies those fields into the caller's RetValueFromAlgo, so reported
 * results lag one call behind. A call made while a worker has not cleared isThreadWorking_ returns
 * at once, dropping the frame.
 */
package com.dravelin.facelivedetection.api;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;

import com.dravelin.FaceSDK.FaceLiveDetect;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.LiveDetect;

import java.nio.ByteBuffer;

/**
 * 人脸活体检测封装类
 */
public class FaceLiveDetectWrapper {

    // 状态提示文字，索引与状态码对应
    public static final String[] noteInfos_CN = {"请靠近", "请远离",
            "检测通过", "检测未通过", "检测异常", "无人脸", "无眼睛", "请点头", "多人脸", "请摇头", "请凝视屏幕",
            "3D检测通过", "3D检测异常"};


    private final String TAG = "FaceLiveDetectSDK";

    /**
     * Defaults for liveDetectInit: frame size, maximum distance between the eyes and number of
     * frames to process, passed to the native init in that order.
     */
    public static class LiveDetectParamStruct {
        public int imageWidth = 640;
        public int imageHeight = 480;
        public int MaxEyeDis = 80;
        public int ProcessMaxFrames = 100;
    }

    /**
     * Filled by liveDetecting from the previous worker round; left untouched on the first call
     * after init or reset and on dropped frames.
     */
    public static class RetValueFromAlgo {
        // 算法处理中途报错信息
        public int statusSign;
        // 肤色分析结果
        public int statusSkinColor;
        // 动作完成信息表
        public LiveDetect.THIDMovementLiveState movementLiveState;
        // 人脸数目
        public int faceNum;
        // 3D结构化分析结果
        public int statusSign3D;

        /**
         * True when the status sign was 2 or 11, the pass entries of noteInfos_CN.
         */
        public boolean isLiveCheckPassed;
    }


    int nStatusColor;
    int nStatusMoveMent;
    int nStatusSign;
    int nFlashToGazeObject;
    int lastStatus;
    float lastGazeSign = -1.0F;
    /**
     * Reads NotLive after each status update unless the 3D check runs in that update.
     */
    private LiveDetect.THIDMovementLiveState szStatusSign3D = LiveDetect.THIDMovementLiveState.NoError;
    private boolean mIsLiveCheckPassed;

    private int eyeMoveHint; // 人眼移动距离
    private int nNeed3DPreperCnt; // 检测通过次数计数，每两次进行一次3D检测
    private int MAX_FACE = 10;
    private PointF[] facePointDist = new PointF[MAX_FACE];
    private FaceDetect.THIDFaceRect[] faceDetcRect = new FaceDetect.THIDFaceRect[MAX_FACE];
    int nFaceNum;
    LiveDetect.THIDFaceTrackData[] faceTrackData = new LiveDetect.THIDFaceTrackData[20];
    float[] fConfidence = new float[2];
    LiveDetect.THIDMovementType movementType = LiveDetect.THIDMovementType.KeepStill;
    LiveDetect.THIDMovementLiveState[] HIDMovementliveState = new LiveDetect.THIDMovementLiveState[2];
    private int[] nRealfaceNum = new int[1];
    Context per_context;
    private int prevLastWidth_ = 0;
    private int prevLastHeight_ = 0;
    /**
     * Two frame buffers used in turn, so a worker can read the previous frame while the next one
     * is copied into the other.
     */
    private byte[] grayBuff_1 = null;
    private byte[] grayBuff_2 = null;
    private int bufflen_ = 0;
    /**
     * Set by liveDetecting when it starts workers and cleared by a worker at the end of run; while
     * set, new frames are ignored.
     */
    boolean isThreadWorking_ = false;
    private FaceDetectThread[] detectThread_ = new FaceDetectThread[2];
    /**
     * Number of rounds started since init or reset; its parity picks the buffer, and zero means no
     * results exist yet.
     */
    private int ndetectCount = 0;
    /**
     * Threads started per round after the first call; waitThreadDone checks this many slots.
     */
    int nThreadNum = 0;

    LiveDetect liveDetectSmall = new LiveDetect();

    /**
     * liveDetectInit 活体算法初始化
     *
     * @param paramData 活体测试需要的参数
     * @param methodIdx 动作类型的需要
     */
    public int liveDetectInit(Context context, LiveDetectParamStruct paramData, int[] methodIdx) {
        per_context = context;
        prevLastWidth_ = paramData.imageWidth;
        prevLastHeight_ = paramData.imageHeight;
        // Size of a YUV420sp frame, full-size luma plus half-size chroma, e.g. 640 x 480 x 3 / 2 =
        // 460800 bytes; the four extra bytes leave room for the frame counter written after the
        // image.
        bufflen_ = prevLastWidth_ * prevLastHeight_ * 3 / 2;
        grayBuff_1 = new byte[bufflen_ + 4];
        grayBuff_2 = new byte[bufflen_ + 4];

        // 图像宽、高、最大双眼间距、处理帧数
        int[] Param = {640, 480, 80, 100};

        // Overrides the defaults in the order width, height, maximum eye distance, maximum frames.
        Param[0] = paramData.imageWidth;
        Param[1] = paramData.imageHeight;
        Param[2] = paramData.MaxEyeDis;
        Param[3] = paramData.ProcessMaxFrames;

        for (int i = 0; i < faceTrackData.length; i++) {
            faceTrackData[i] = new LiveDetect.THIDFaceTrackData();
        }

        // Channel setup and method selection run only if this returns 0; otherwise its code is
        // returned directly.
        int nRet = FaceLiveDetect.THIDInitLiveDetect(1, 80, Param);

        if (nRet == 0) {
            for (int i = 0; i < 0; ++i) {
                liveDetectUninit();
                FaceLiveDetect.THIDInitLiveDetect(1, 80, Param);

            }
            nRet = FaceLiveDetect.THIDInitLiveDetectChannel(0, Param);
            if (nRet != 0) return nRet;
            // methodIdx must be non-empty and methodIdx[0] a valid THIDMovementType ordinal; it
            // becomes the movement type sent with each frame.
            movementType = LiveDetect.THIDMovementType.values()[methodIdx[0]];
            nRet = FaceLiveDetect.THIDSetMethod(0, methodIdx, methodIdx.length);
            return nRet;
        }

        return nRet;
    }

    /**
     * liveDetectSetMethod 设置算法参数
     *
     * @param methodIdx 活体类型
     */
    public int liveDetectSetMethod(int[] methodIdx) {
        int iRet = 0;
        // Only the movement type sent with later frames changes; the native method list stays as
        // set before, and 0 is always returned.
        movementType = LiveDetect.THIDMovementType.values()[methodIdx[0]];
        return iRet;
    }

    /**
     * liveDetectResetMethod 重置算法参数
     *
     * @param methodIdx 活体类型
     */
    public int liveDetectResetMethod(int[] methodIdx) {
        // Resets the native method list and clears ndetectCount, so the next liveDetecting call
        // starts a fresh single-worker round and reports no earlier results.
        int nRet = FaceLiveDetect.THIDSetMethod(0, methodIdx, methodIdx.length);
        movementType = LiveDetect.THIDMovementType.values()[methodIdx[0]];
        ndetectCount = 0;
        return nRet;
    }

    /**
     * liveDetectUninit 释放算法资源
     */
    public int liveDetectUninit() {
        int nRet = FaceLiveDetect.THIDUninitLiveDetect();
        return nRet;
    }

    public String showStatusTextInfo(int nStatusSign) {
        // nStatusSign must be 0 to 12; other values throw ArrayIndexOutOfBoundsException.
        return noteInfos_CN[nStatusSign];
    }

    /**
     * 检测线程类
     */
    class FaceDetectThread extends Thread {
        private int procType = 0; //0faceroi 1 eyeinfo 2 flashcolor 6 3Dstructure
        private byte[] mYuv420spBuff_ = null;

        /**
         * liveDetecting passes type 1 with the newest frame and type 2 with the previous one.
         */
        public void setBuffer(byte[] graybuff, int type) {
            mYuv420spBuff_ = graybuff;
            procType = type;
        }

        /**
         * Shared in/out block for the native call; on output it holds status codes or a face count
         * followed by six ints per face from index 3, so 34 ints fit five faces.
         */
        int[] LD_result = new int[34];

        int FaceCheckfromSDK(byte[] imageData, int width, int height, int MaxFaceNum,
                             int[] RealFaceNum, FaceDetect.THIDFaceRect[] faceRect, PointF[] facePointDists) {

            // Request: index 0 is the processing type, index 1 is 3 for this pass (6 for the 3D
            // pass), index 2 the movement type ordinal.
            LD_result[0] = procType;
            LD_result[1] = 3;
            LD_result[2] = movementType.ordinal();
            int nRet = FaceLiveDetect.THIDLiveDetectProcess(imageData, LD_result);

            if (nRet == 0) {
                {
                    if (procType == 0 || 1 == procType) {
                        // faceRect must hold at least as many non-null entries as this reported
                        // count.
                        RealFaceNum[0] = LD_result[2];
                        for (int i = 0; i < RealFaceNum[0]; ++i)//人脸数>=1
                        {
                            if (faceRect != null) {
                                // Mirrors the box horizontally: with width 640, native left 100
                                // and right 300 give left 340 and right 540, while top and bottom
                                // are kept.
                                faceRect[i].left = prevLastWidth_ - LD_result[i * 6 + 5];// left = Width - right
                                faceRect[i].top = LD_result[i * 6 + 3 + 1]; // top = top
                                faceRect[i].right = prevLastWidth_ - LD_result[i * 6 + 3];// right = Width - left
                                faceRect[i].bottom = LD_result[i * 6 + 6];// bottom = bottom
                            }
                        }
                    }

                    if (procType == 0 || 2 == procType) {
                        nStatusSign = LD_result[0];    //具体见THIDLiveDetect_DefErrorSign
                        nStatusColor = LD_result[1];   //0 IsLive 1 BadColor  2 SunLight
                        nStatusMoveMent = LD_result[2];	 //0 IsLive 1 ReflectionNotFound  2  EyesNotFound 3 NoneBlinkDetected 4 TrackerLoseFace
                        szStatusSign3D = LiveDetect.THIDMovementLiveState.NotLive;

                        // A bad skin-colour result turns the status into 4, the abnormal entry of
                        // noteInfos_CN, on every device except the one model whose name, with
                        // spaces removed, matches the hard-coded string.
                        if (nStatusColor == LiveDetect.THIDMovementLiveState.BadColor.ordinal()) {
                            String modelName = Build.MODEL;
                            if (!modelName.replaceAll(" ", "").equalsIgnoreCase("Nexus5")) {
                                nStatusSign = 4;
                                nStatusMoveMent = nStatusColor;
                            }
                        }

                        // Only a passing nod or shake check counts toward the 3D step; the counter
                        // resets on reaching 2, so 3D analysis runs on every second such pass.
                        if (nStatusSign == 2) {
                            if (movementType == LiveDetect.THIDMovementType.ShakeHead || movementType == LiveDetect.THIDMovementType.NodHead) {
                                nNeed3DPreperCnt++;
                                if (nNeed3DPreperCnt >= 2) {
                                    nNeed3DPreperCnt = 0;
                                    int bROIDetectSucess = 1;
                                    // The loop runs once; a 3D result other than IsLive or
                                    // Bad3DStructure resets the state to NoError and sleeps 500 ms
                                    // before the loop ends.
                                    for (int nT = 0; nT < bROIDetectSucess; ++nT) {
                                        LD_result[0] = procType;
                                        LD_result[1] = 6;    // 3D结构分析
                                        LD_result[2] = movementType.ordinal();
                                        nRet = FaceLiveDetect.THIDLiveDetectProcess(imageData, LD_result);
                                        szStatusSign3D = LiveDetect.THIDMovementLiveState.values()[LD_result[3]];
                                        if (szStatusSign3D == LiveDetect.THIDMovementLiveState.Bad3DStructure) {
                                            nStatusSign = 4;    //具体见THIDLiveDetect_DefErrorSign
                                            nStatusMoveMent = LiveDetect.THIDMovementLiveState.Bad3DStructure.ordinal();
                                            break;
                                        } else if (szStatusSign3D == LiveDetect.THIDMovementLiveState.IsLive) {
                                            break;
                                        }

                                        szStatusSign3D = LiveDetect.THIDMovementLiveState.NoError;

                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // NoError here means the 3D result was neither pass nor
                                    // failure, and it is also reported as status 4 with
                                    // Bad3DStructure, so only IsLive keeps the pass.
                                    if (LiveDetect.THIDMovementLiveState.NoError == szStatusSign3D) {
                                        nStatusSign = 4;
                                        nStatusMoveMent = LiveDetect.THIDMovementLiveState.Bad3DStructure.ordinal();   //具体见THIDLiveDetect_DefErrorSign
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return nRet;
        }

        @Override
        public void run() {
            // The size comes from liveDetectInit, not from the frame, so frames must match that
            // size.
            int width = prevLastWidth_;
            int height = prevLastHeight_;
            if (mYuv420spBuff_ != null) {
                FaceCheckfromSDK(mYuv420spBuff_, width, height, MAX_FACE, nRealfaceNum, faceDetcRect, facePointDist);

                // Holds the colour status scaled by 1000, e.g. status 2 becomes 2000.
                eyeMoveHint = nStatusColor * 1000;

                // 2: 检测通过, 11: 3D检测通过
                mIsLiveCheckPassed = 2 == nStatusSign || 11 == nStatusSign;
            }

            // Also cleared when no buffer was set, so liveDetecting can accept the next frame.
            isThreadWorking_ = false;

        }

    }


    /**
     * Joins each worker still alive and clears its slot; empty slots and finished threads are
     * skipped.
     */
    private void waitThreadDone() {
        for (int i = 0; i < nThreadNum; i++) {
            if (detectThread_[i] != null && detectThread_[i].isAlive()) {
                try {
                    detectThread_[i].join();
                    detectThread_[i] = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * liveDetecting  活体检测
     *
     * @param _data    摄像机一帧的图像数据
     * @param result_out 检测结果
     * @param faceRect 人脸框信息
     * @param eyePoint 眼睛位置
     */
    public void liveDetecting(byte[] _data, final RetValueFromAlgo result_out,
                              FaceDetect.THIDFaceRect[] faceRect, PointF[] eyePoint) {

        // The caller's arrays replace the internal ones before the busy check, so running and new
        // workers write face boxes into them.
        faceDetcRect = faceRect;
        facePointDist = eyePoint;

        // A frame arriving while a worker is busy is dropped and result_out is left unchanged.
        if (isThreadWorking_) return;

        byte[][] grayBuff_tmp = new byte[][]{grayBuff_1, grayBuff_2};
        isThreadWorking_ = true;
        ByteBuffer bbuffer = ByteBuffer.wrap(_data);

        // Joining first makes the shared status fields final before they are copied out.
        waitThreadDone();
        // The copied values come from the previous round's workers; on the first call after init
        // or reset nothing has run yet.
        if (ndetectCount > 0) {
            result_out.isLiveCheckPassed = mIsLiveCheckPassed;
            result_out.statusSign = nStatusSign;
            // nStatusMoveMent must be a valid THIDMovementLiveState ordinal; after a colour or 3D
            // failure it holds that state's ordinal.
            result_out.movementLiveState = LiveDetect.THIDMovementLiveState.values()[nStatusMoveMent];
            result_out.faceNum = nRealfaceNum[0];
            result_out.statusSign3D = szStatusSign3D.ordinal();
            result_out.statusSkinColor = nStatusColor;
        }

        // The frame goes into buffer 0 on even counts and buffer 1 on odd ones; _data must hold at
        // least bufflen_ bytes, and the counter modulo 100 is written just past the image.
        bbuffer.get(grayBuff_tmp[ndetectCount % 2], 0, bufflen_);
        grayBuff_tmp[ndetectCount % 2][bufflen_] = (byte) (ndetectCount % 100);
        nThreadNum = 2;
        for (int i = 0; i < nThreadNum; i++) {
            detectThread_[i] = new FaceDetectThread();
            // Worker i gets buffer (count + i) % 2 and type i + 1: at count 3, worker 0 runs type
            // 1 on the new frame in buffer 1 and worker 1 runs type 2 on the previous frame in
            // buffer 0.
            detectThread_[i].setBuffer(grayBuff_tmp[(ndetectCount + i) % 2], nThreadNum + i - 1);
            detectThread_[i].start();
            // The first round has no previous frame, so only the type 1 worker starts and no
            // colour status is produced yet.
            if (ndetectCount == 0)
                break;
        }
        ndetectCount++;
    }

}
