/*
 * Event interface through which a custom scan screen learns of scan outcomes, light readings and
 * changes in scanning state.
 */
package dalravex.engine;

import dalravex.exocrengine.EXIDCardResult;

/**
 * 自定义扫描页的事件回调
 */
public interface ViewEvent {
    void onTimeOut();

    void onBack();

    /**
     * 识别成功时为结果,失败时为null
     */
    void onCardDetected(EXIDCardResult result);

    void onRecoErrorWithWrongSide();

    void onCameraDenied();

    void onLightChanged(float value);

    void refreshScanViewByRecoContnueWithSide(boolean isFront);

    void onPauseRecognize();
}
