/*
 * Keeps one shared instance that holds the settings and per-scan state for ID card recognition and
 * links callers to the scan screen, CaptureActivity. Each recognizeWithSide call resets result and
 * status, probes the camera, then starts CaptureActivity. setmContext takes that activity's
 * Handler, and public controls such as openPhoto, stopRecognize and setFlash post messages to it.
 * setView picks the mode: with no view, outcomes go to IDCallBack through onCardDectected, and
 * with a view, the ViewEvent listener gets events directly. recPhoto works apart from this flow
 * and recognizes a bitmap at once through IDPhoto.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import dalravex.engine.ViewEvent;
import dalravex.exocrengine.EXIDCardResult;

public class IDCardManager {

    /**
     * Values for scanMode. setScanMode stores any int as given, with no check that it is one of
     * these three.
     */
    public static final int ID_IMAGEMODE_LOW = 0;
    public static final int ID_IMAGEMODE_MEDIUM = 1;
    public static final int ID_IMAGEMODE_HIGH = 2;

    private static final String TAG = IDCardManager.class.getSimpleName();

    /**
     * Handler of the CaptureActivity passed to setmContext. While it is null, openPhoto, setFlash
     * and the other handler-based controls post nothing.
     */
    private Handler recoHandler;
    /**
     * Returned by getActivity only in custom mode.
     */
    private Activity activity;

    /**
     * 视图接口
     */
    private IDCallBack callBack;
    /**
     * Listener for custom mode. It is set by recognizeWithSide(ViewEvent, ...) and cleared by
     * stopRecognize once that method has posted its finish message.
     */
    private ViewEvent viewEvent;

    /**
     * 暂停开关
     */
    private boolean Pause = false;

    /**
     * Pause is set by pauseRecognizeWithStopStream and cleared by stopRecognize and
     * continueRecognizeWithSide.
     */
    boolean isPause() {
        return Pause;
    }

    /**
     * 识别使用原图处理
     */
    private boolean photoRecUseOriginalImg = false;

    /**
     * 返回图标标志
     */
    private boolean hasBackIcon = false;
    /**
     * Decoded by setBackIcon. hasBackIcon turns true only after a non-null decode, so the flag
     * tells whether this bitmap was set.
     */
    private Bitmap backIcon = null;

    /**
     * 拍照图标标志
     */
    private boolean hasPhotoIcon = false;
    private Bitmap photoIcon = null;

    /**
     * 自定义扫描线标志
     */
    private boolean hasScanLine = false;
    private Bitmap scanLine = null;

    /**
     * 自定义闪关灯图标标志
     */
    private boolean hasFlashIcon = false;
    /**
     * hasFlashIcon turns true only when both flashIcon and flashOnIcon decode to non-null bitmaps.
     */
    private Bitmap flashIcon = null;
    private Bitmap flashOnIcon = null;

    /**
     * SDK log 信息打印开关，默认打开
     */
    private boolean useLog = true;

    /**
     * 自动闪光灯标志
     */
    private boolean autoFlash = true;

    /**
     * 超时时间及算超时开关
     */
    private long timeOut = 10000;
    /**
     * isUseTimeOut reports false until setTimeOut runs, which also replaces the 10000 default. No
     * method here sets the flag back to false.
     */
    private boolean useTimeOut = false;

    /**
     * 自定义扫描页
     */
    private View mView = null;
    /**
     * Follows setView: it is true exactly when the view last set was non-null. It decides which
     * recognizeWithSide overload proceeds and gates the custom-only controls.
     */
    private boolean isCustom = false;

    /**
     * 包名
     */
    private String packageName = null;

    /**
     * Stays ID_IMAGEMODE_HIGH (2) until setScanMode is called.
     */
    private int scanMode = IDCardManager.ID_IMAGEMODE_HIGH;

    /**
     * The reset value is IDCallBack.CARD_CODE_FAIL, so it reads as a failure.
     */
    private int status = IDCallBack.CARD_CODE_FAIL;

    /**
     * 定制化参数设置
     */
    private int scanFrameColor = 0xff1a6cc7;

    /**
     * Tip colours are ARGB ints, and both defaults carry a full 0xff alpha.
     */
    private int tipRightColor = 0xff1a6cc7;
    private int tipErrorColor = 0xffff0000;

    /**
     * Updated by each recognizeWithSide call and by continueRecognizeWithSide, and read back
     * through isFront().
     */
    private boolean isFront = true;
    private int tipTextSize = 24;

    private String tipFrontRightText = "请将身份证放在屏幕中央，正面朝上";
    private String tipFrontErrorText = "检测到身份证背面，请将正面朝上";
    private String tipBackRightText = "请将身份证放在屏幕中央，背面朝上";
    private String tipBackErrorText = "检测到身份证正面，请将背面朝上";

    private boolean showLogo = true;

    boolean isShowPhoto() {
        return showPhoto;
    }

    boolean isShowLogo() {
        return showLogo;
    }

    private boolean showPhoto = true;

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches LazyHolder, and class
     * initialisation makes that creation happen once across threads.
     */
    private static class LazyHolder {
        private static IDCardManager INSTANCE = new IDCardManager();
    }

    private IDCardManager() {
    }

    public static IDCardManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    boolean isPhotoRecUseOriginalImg() {
        return photoRecUseOriginalImg;
    }


    boolean isUseLog() {
        return useLog;
    }

    public void setUseLog(boolean useLog) {
        this.useLog = useLog;
    }

    boolean isHasScanLine() {
        return hasScanLine;
    }

    Bitmap getScanLine() {
        return scanLine;
    }

    boolean isHasFlashIcon() {
        return hasFlashIcon;
    }

    Bitmap getFlashIcon() {
        return flashIcon;
    }

    Bitmap getFlashOnIcon() {
        return flashOnIcon;
    }

    boolean isHasPhotoIcon() {
        return hasPhotoIcon;
    }

    Bitmap getPhotoIcon() {
        return photoIcon;
    }

    boolean isHasBackIcon() {
        return hasBackIcon;
    }

    Bitmap getBackIcon() {
        return backIcon;
    }

    boolean isAutoFlash() {
        return autoFlash;
    }

    public void setAutoFlash(boolean autoFlash) {
        this.autoFlash = autoFlash;
    }

    /**
     * Forwarded only in custom mode. In default mode, a timeout reaches the caller as status
     * CARD_CODE_TIMEOUT through onCardDectected.
     */
    void onTimeOut() {
        if (isCustom && viewEvent != null) {
            viewEvent.onTimeOut();
        }
    }

    long getTimeOut() {
        return timeOut;
    }

    boolean isUseTimeOut() {
        return useTimeOut;
    }

    /**
     * Starts as an empty result, but recognizeWithSide and onCardDectected set it to null, so it
     * may be null whenever it is read.
     */
    private EXIDCardResult result = new EXIDCardResult();

    /**
     * 定制化接口
     */
    boolean isCustom() {
        return isCustom;
    }

    /**
     * Unlike onTimeOut, this forwards whenever viewEvent is set and does not check isCustom.
     */
    void onBack() {
        if (viewEvent != null) {
            viewEvent.onBack();
        }
    }


    /**
     * OR-ing in 0xff000000 forces full alpha. For example, setScanFrameColor(0x1a6cc7) reads back
     * as 0xff1a6cc7, and 0x801a6cc7 also becomes 0xff1a6cc7.
     */
    int getScanFrameColor() {
        return scanFrameColor | 0xff000000;
    }

    int getTipTextSize() {
        return tipTextSize;
    }

    String getTipFrontRightText() {
        return tipFrontRightText;
    }

    String getTipFrontErrorText() {
        return tipFrontErrorText;
    }

    int getTipRightColor() {
        return tipRightColor;
    }

    int getTipErrorColor() {
        return tipErrorColor;
    }

    String getTipBackRightText() {
        return tipBackRightText;
    }

    String getTipBackErrorText() {
        return tipBackErrorText;
    }


    /**
     * Read by the switch in onCardDectected. A code other than the four IDCallBack constants
     * reaches no callback there.
     */
    void setStatus(int status) {
        this.status = status;
    }

    void setResult(EXIDCardResult result) {
        this.result = result;
    }

    boolean isFront() {
        return isFront;
    }

    int getScanMode() {
        return scanMode;
    }

    String getPackageName() {
        return packageName;
    }

    /**
     * Listener for the default scan page. onCardDectected calls at most one of the first three
     * methods per outcome, passing the matching code. onCameraDenied comes from recognizeWithSide
     * when the camera probe fails.
     */
    public interface IDCallBack {
        int CARD_CODE_SUCCESS = 0;// 识别成功
        int CARD_CODE_FAIL = -1;// 识别失败
        int CARD_CODE_TIMEOUT = -2;// 超时
        int CARD_CODE_CANCEL = 1;// 用户取消

        void onRecSuccess(int code, EXIDCardResult result);

        /**
         * bmp is the standard card image from the stored result, or null when there is none.
         */
        void onRecFailed(int code, Bitmap bmp);

        void onRecCanceled(int code);

        void onCameraDenied();
    }

    View getView() {
        return mView;
    }

    /**
     * 自定义扫描页相关接口
     */

    void onCardDectected() {
        // Maps status onto one IDCallBack method. For example, status CARD_CODE_TIMEOUT with a
        // result whose stdCardIm is set calls onRecFailed(-2, stdCardIm). The same status with a
        // null result calls onRecFailed(-2, null).
        if (callBack != null) {
            switch (status) {
                case IDCallBack.CARD_CODE_FAIL:
                    // A null result and a result without stdCardIm both give a null bitmap.
                    if (result == null) {
                        callBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, null);
                    } else {
                        if (result.stdCardIm != null) {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, result.stdCardIm);
                        } else {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_FAIL, null);
                        }
                    }
                    break;
                case IDCallBack.CARD_CODE_TIMEOUT:
                    if (result == null) {
                        callBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, null);
                    } else {
                        if (result.stdCardIm != null) {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, result.stdCardIm);
                        } else {
                            callBack.onRecFailed(IDCallBack.CARD_CODE_TIMEOUT, null);
                        }
                    }

                    break;
                case IDCallBack.CARD_CODE_SUCCESS:
                    // Passes the stored result as it is.
                    callBack.onRecSuccess(IDCallBack.CARD_CODE_SUCCESS, result);
                    break;
                case IDCallBack.CARD_CODE_CANCEL:
                    callBack.onRecCanceled(IDCallBack.CARD_CODE_CANCEL);
                    break;
            }

        }
        // The reset runs even when callBack is null, so each outcome is consumed once. A second
        // call with no new state reports CARD_CODE_FAIL with a null bitmap.
        result = null;
        setStatus(IDCallBack.CARD_CODE_FAIL);
    }

    /**
     * Passes the stored result on success and null otherwise. Unlike onCardDectected, it neither
     * checks isCustom nor resets result and status.
     */
    void onCardDectectedCustom(boolean success) {
        if (viewEvent != null) {
            if (success) {
                viewEvent.onCardDetected(result);
            } else {
                viewEvent.onCardDetected(null);
            }
        }
    }

    void onRecoErrorWithWrongSide() {
        if (isCustom && viewEvent != null) {
            viewEvent.onRecoErrorWithWrongSide();
        }
    }

    /**
     * Probes the default camera by opening it and writing its own parameters back. Any exception,
     * or a null camera, makes it return false.
     */
    private boolean hardwareSupportCheck() {
        android.hardware.Camera c = null;
        boolean ret = true;
        try {
            c = android.hardware.Camera.open();
            android.hardware.Camera.Parameters mParameters = c.getParameters();
            c.setParameters(mParameters);
        } catch (Exception e) {
            ret = false;
        }
        if (c == null) {
            ret = false;
        } else {
            // Released either way so the scan activity can open the camera next.
            c.release();
        }
        return ret;
    }

    /**
     * 传入mhandler
     *
     * @param activity
     */
    void setmContext(CaptureActivity activity) {
        // Passing null clears both the activity and the handler, which turns the handler-based
        // controls into no-ops.
        this.activity = activity;
        if (activity != null) {
            this.recoHandler = activity.getmHandler();
        } else {
            this.recoHandler = null;
        }
    }

    void onLightChanged(float value) {
        if (isCustom && viewEvent != null) {
            viewEvent.onLightChanged(value);
        }
    }

    /**
     * 参数sets
     *
     * @param view
     */
    public void setView(View view) {
        // A non-null view switches to custom mode and null switches back. Call this before
        // recognizeWithSide, since each overload checks isCustom.
        mView = view;
        if (view != null) {
            isCustom = true;
        } else {
            isCustom = false;
        }
    }

    /**
     * Stores the time as given, with no range check, and turns the timeout on.
     */
    public void setTimeOut(long time) {
        useTimeOut = true;
        timeOut = time;
    }

    /**
     * 定制化接口，根据用户输入识别正反面
     *
     * @param viewEvent
     * @param context
     * @param isFront
     */
    public void recognizeWithSide(ViewEvent viewEvent, Context context, boolean isFront) {
        // Resetting result and status before launch keeps a previous scan's outcome from being
        // reported for this one. The camera probe runs first, and if it fails, onCameraDenied
        // fires instead of the activity starting.
        if (isCustom) {
            this.viewEvent = viewEvent;
            this.isFront = isFront;
            result = null;
            status = IDCallBack.CARD_CODE_FAIL;
            if (hardwareSupportCheck()) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("isFont", isFront);
                context.startActivity(intent);
            } else {
                viewEvent.onCameraDenied();
            }

        } else {
            Log.d(TAG, "调用自定义视图识别前需调用setView(view)接口设置自定义视图");
        }
    }

    /**
     * 默认扫描页接口，根据用户输入识别正反面
     *
     * @param callBack
     * @param context
     * @param isFront
     */
    public void recognizeWithSide(IDCallBack callBack, Context context, boolean isFront) {
        // Same flow as the custom overload, but for the default page, storing callBack in place of
        // viewEvent.
        if (!isCustom) {
            this.callBack = callBack;
            this.isFront = isFront;
            result = null;
            status = IDCallBack.CARD_CODE_FAIL;
            if (hardwareSupportCheck()) {
                Intent intent = new Intent(context, CaptureActivity.class);
                intent.putExtra("isFont", isFront);
                context.startActivity(intent);
            } else {
                callBack.onCameraDenied();
            }
        } else {
            Log.d(TAG, "调用setView(view)接口后，不能调用默认扫描页识别，可以传入空值以关闭自定义扫描页接口");
        }
    }

    /**
     * 照片识别接口
     *
     * @param bitmap
     * @param photoCallBack
     */
    public void recPhoto(Bitmap bitmap, PhotoCallBack photoCallBack) {
        // Runs on the caller's thread and does not touch result or status. A null result from
        // IDPhoto hands the input bitmap back through onPhotoRecFailed.
        IDPhoto photo = new IDPhoto();
        EXIDCardResult exidCardResult = photo.photoRec(bitmap);
        if (exidCardResult != null) {
            photoCallBack.onPhotoRecSuccess(exidCardResult);
        } else {
            photoCallBack.onPhotoRecFailed(bitmap);
        }
    }

    /**
     * 设置识别算法图像参数
     * 参考值：
     * 1. 640*480， 1280*720 及以下质量，建议采用ID_IMAGEMODE_LOW
     * 2. 1920*1280,建议采用ID_IMAGEMODE_MEDIUM
     * 3. 高清摄像头，1920*1080及以上，建议采用ID_IMAGEMODE_HIGH
     * 默认为ID_IMAGEMODE_HIGH
     *
     * @param mode
     */
    public void setScanMode(int mode) {
        scanMode = mode;
    }

    /**
     * 设置包名
     *
     * @param packageName
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Activity getActivity() {
        // Returns null in default mode even when a CaptureActivity has been registered.
        if (isCustom && activity != null) {
            return activity;
        }
        return null;
    }

    /**
     * 打开相册接口
     */
    public void openPhoto() {
        // Posts idcard_rec_pic only in custom mode with a registered handler; otherwise the call
        // does nothing.
        if (isCustom && recoHandler != null) {
            Message msg = recoHandler.obtainMessage(R.id.idcard_rec_pic);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 提前关闭scanPage
     */
    public void stopRecognize() {
        // Pause is cleared even without a handler, but viewEvent is cleared only when the finish
        // message is actually posted.
        if (isCustom) {
            Pause = false;
            if (recoHandler != null) {
                Message msg = recoHandler.obtainMessage(R.id.idcard_rec_finish);
                recoHandler.sendMessage(msg);
                viewEvent = null;
            }
        }
    }

    /**
     * isFront=true时识别正面，isFront=false时识别反面
     *
     * @param isFront
     */
    public void continueRecognizeWithSide(boolean isFront) {
        // Needs both a handler and viewEvent. Only then is isFront updated and the view refreshed,
        // after which the keep-on-detect message is posted.
        if (isCustom) {
            Pause = false;
            if (recoHandler != null && viewEvent != null) {
                this.isFront = isFront;
                viewEvent.refreshScanViewByRecoContnueWithSide(isFront);
                Message msg = recoHandler.obtainMessage(R.id.idcard_rec_keeponDetect);
                recoHandler.sendMessage(msg);
            }

        }
    }

    /**
     * isStopStream=true时可使视频画面暂停
     *
     * @param isStopStream
     */
    public void pauseRecognizeWithStopStream(boolean isStopStream) {
        // Needs viewEvent. Pause and onPauseRecognize happen even without a handler, and
        // isStopStream travels boxed as the message obj.
        if (isCustom && viewEvent != null) {
            Pause = true;
            viewEvent.onPauseRecognize();
            if (recoHandler != null) {
                Message msg = recoHandler.obtainMessage(R.id.idcard_rec_pause_with_stopStream, isStopStream);
                recoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 设置闪光灯
     *
     * @param isLight
     */
    public void setFlash(boolean isLight) {
        // isLight is boxed into the message obj for the handler.
        if (isCustom && recoHandler != null) {
            Message msg = recoHandler.obtainMessage(R.id.idcard_rec_sflash, isLight);
            recoHandler.sendMessage(msg);
        }
    }

    /**
     * 设置自定义扫描线
     *
     * @param resources
     * @param lineID
     */
    public void setScanLine(Resources resources, int lineID) {
        // Ignored in custom mode. A decode that returns null leaves hasScanLine as it was, while
        // an exception clears it.
        if (!isCustom) {
            try {
                scanLine = BitmapFactory.decodeResource(resources, lineID);
                if (scanLine != null) {
                    hasScanLine = true;
                }
            } catch (Exception e) {
                hasScanLine = false;
            }

        }
    }

    /**
     * 栽入闪关灯图标
     *
     * @param resources
     * @param flashOnIconID
     * @param flashIconID
     */
    public void setFlashIcon(Resources resources, int flashOnIconID, int flashIconID) {
        // The flag needs both decodes to be non-null, and both fields are assigned even when one
        // decode fails.
        if (!isCustom) {
            try {
                flashOnIcon = BitmapFactory.decodeResource(resources, flashOnIconID);
                flashIcon = BitmapFactory.decodeResource(resources, flashIconID);
                if (flashIcon != null && flashOnIcon != null) {
                    hasFlashIcon = true;
                }
            } catch (Exception e) {
                hasFlashIcon = false;
            }

        }
    }

    /**
     * 栽入拍照图标
     *
     * @param resources
     * @param photoIconID
     */
    public void setPhotoIcon(Resources resources, int photoIconID) {
        // Same pattern as setScanLine: skipped in custom mode, with the flag set only for a
        // non-null bitmap.
        if (!isCustom) {
            try {
                photoIcon = BitmapFactory.decodeResource(resources, photoIconID);
                if (photoIcon != null) {
                    hasPhotoIcon = true;
                }
            } catch (Exception e) {
                hasPhotoIcon = false;
            }

        }
    }

    /**
     * 栽入返回图标
     *
     * @param resources
     * @param backIconID
     */
    public void setBackIcon(Resources resources, int backIconID) {
        // Same pattern as setPhotoIcon.
        if (!isCustom) {
            try {
                backIcon = BitmapFactory.decodeResource(resources, backIconID);
                if (backIcon != null) {
                    hasBackIcon = true;
                }
            } catch (Exception e) {
                hasBackIcon = false;
            }

        }
    }

    /**
     * 照片是否用原图去识别接口
     *
     * @param isOriginalImg
     */
    public void setPhotoRecUseOriginalImg(boolean isOriginalImg) {
        photoRecUseOriginalImg = isOriginalImg;
    }

    /**
     * 定制化接口：setScanFrameColor(getResources().getColor(R.color.line)); 十进制
     *
     * @param color 十进制
     */
    public void setScanFrameColor(int color) {
        // Stored as given; getScanFrameColor adds full alpha when it is read.
        this.scanFrameColor = color;
    }

    /**
     * 定制化接口：设置tip字体大小，sp
     *
     * @param tipTextSize
     */
    public void setTipTextSize(int tipTextSize) {
        this.tipTextSize = tipTextSize;
    }

    /**
     * 定制化接口：
     *
     * @param color
     */
    public void setTipRightColor(int color) {
        this.tipRightColor = color;
    }

    /**
     * 定制化接口：
     *
     * @param color
     */
    public void setTipErrorColor(int color) {
        this.tipErrorColor = color;
    }

    /**
     * Front texts default to prompts about the card's front side and back texts to prompts about
     * its back side. Each setter stores its text as given, null included.
     */
    public void setTipFrontRightText(String text) {
        this.tipFrontRightText = text;
    }

    public void setTipFrontErrorText(String text) {
        this.tipFrontErrorText = text;
    }

    public void setTipBackRightText(String text) {
        this.tipBackRightText = text;
    }

    public void setTipBackErrorText(String text) {
        this.tipBackErrorText = text;
    }

    /**
     * Read back through isShowPhoto; the default is true.
     */
    public void setShowPhoto(boolean photo) {
        showPhoto = photo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    /**
     * Result callbacks for recPhoto; exactly one runs per call.
     */
    public interface PhotoCallBack {
        void onPhotoRecSuccess(EXIDCardResult result);

        void onPhotoRecFailed(Bitmap bitmap);
    }


}
