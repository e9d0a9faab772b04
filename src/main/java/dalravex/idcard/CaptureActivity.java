/*
 * Runs an ID card scan: camera preview frames are converted from NV21 to ARGB, averaged for
 * brightness and passed to DALRAVEXEngine.nativeRecoIDCard. Results, timeouts, back presses and
 * camera errors go to the IDCardManager singleton, either as a status followed by finish() or,
 * when isCustom is set, through its custom callbacks. The detecting flag gates frame work;
 * messages sent to mHandler can resume, pause, toggle the torch, open the photo picker or close
 * the screen.
 */
package dalravex.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.InputStream;

import dalravex.exocrengine.DALRAVEXEngine;
import dalravex.exocrengine.EXIDCardResult;

/**
 * 扫描页:相机预览帧交给识别引擎,结果经IDCardManager回调;自定义模式下显示调用方的视图
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_PHOTO = 1;
    private static final float DARK = 40;// 平均亮度低于此值时自动开闪光灯

    private final IDCardManager manager = IDCardManager.getInstance();
    private Camera camera;
    private ViewfinderView viewfinderView;
    private boolean isFront;
    /**
     * onPreviewFrame returns at once while this is false.
     */
    private boolean detecting = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == R.id.idcard_rec_finish) {
                finish();
            } else if (msg.what == R.id.idcard_rec_keeponDetect) {
                // Resuming re-reads the expected side, restarts the preview in case it was
                // stopped, and re-arms the timeout.
                isFront = manager.isFront();
                if (camera != null) camera.startPreview();
                startDetect();
            } else if (msg.what == R.id.idcard_rec_pause_with_stopStream) {
                detecting = false;
                // msg.obj must be a Boolean: true also stops the preview, false only stops
                // recognition.
                if ((Boolean) msg.obj && camera != null) camera.stopPreview();
            } else if (msg.what == R.id.idcard_rec_sflash) {
                setFlash((Boolean) msg.obj);
            } else if (msg.what == R.id.idcard_rec_pic) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PHOTO);
            }
        }
    };

    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            detecting = false;
            manager.onTimeOut();
            // In custom mode the screen stays open after the manager's onTimeOut; otherwise the
            // timeout status is reported and the activity finishes.
            if (!manager.isCustom()) report(IDCardManager.IDCallBack.CARD_CODE_TIMEOUT);
        }
    };

    public Handler getmHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFront = getIntent().getBooleanExtra("isFont", true);
        FrameLayout root = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView);
        View view = manager.getView();
        if (manager.isCustom()) {
            // 同一自定义视图可用于多次扫描
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            root.addView(view);
        } else {
            viewfinderView = new ViewfinderView(this);
            root.addView(viewfinderView);
        }
        setContentView(root);
        manager.setmContext(this);
        startDetect();
    }

    private void startDetect() {
        detecting = true;
        mHandler.removeCallbacks(timeOut);
        // Any earlier timeout is cancelled first, so resuming restarts the full getTimeOut delay
        // instead of adding a second one.
        if (manager.isUseTimeOut()) mHandler.postDelayed(timeOut, manager.getTimeOut());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // The camera is released and set to null, so surfaceDestroyed and setFlash skip it;
            // custom mode reports a failed detection and closes, and the default mode reports
            // CARD_CODE_FAIL.
            if (camera != null) camera.release();
            camera = null;
            if (manager.isCustom()) {
                manager.onCardDectectedCustom(false);
                finish();
            } else {
                report(IDCardManager.IDCallBack.CARD_CODE_FAIL);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is cleared before release so that no more frames arrive for the
            // released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!detecting || manager.isPause()) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        int[] argb = new int[w * h];
        long light = 0;
        // NV21: Y 平面之后每 2x2 像素一对 V、U
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each 2x2 block shares one chroma pair: for w = 4 and h = 2, pixel (3, 1) reads V
                // at 8 + 0 * 4 + 2 = 10 and U at 11.
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int c = data[y * w + x] & 0xff, v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                light += c;
                int r = Math.max(0, Math.min(255, c + (int) (1.402f * v)));
                int g = Math.max(0, Math.min(255, c - (int) (0.344f * u + 0.714f * v)));
                int b = Math.max(0, Math.min(255, c + (int) (1.772f * u)));
                argb[y * w + x] = 0xff000000 | r << 16 | g << 8 | b;
            }
        }
        float lightValue = (float) light / (w * h);
        manager.onLightChanged(lightValue);
        // Auto flash only switches the torch on, when average luma falls below DARK and it is not
        // already lit; nothing here turns it off.
        if (manager.isAutoFlash() && !ViewfinderView.bLight && lightValue < DARK) setFlash(true);
        EXIDCardResult result = DALRAVEXEngine.nativeRecoIDCard(argb, w, h);
        if (result == null) return;
        // 最近一张卡片图留作超时时的回调
        manager.setResult(result);
        // A card showing the other side is stored but rejected: the viewfinder shows the
        // wrong-side state and detecting stays true.
        if ((result.type == EXIDCardResult.FRONT) != isFront) {
            manager.onRecoErrorWithWrongSide();
            if (viewfinderView != null) {
                viewfinderView.wrongSide = true;
                viewfinderView.invalidate();
            }
            return;
        }
        // Detection and the timeout are stopped before reporting, so later frames or the timeout
        // cannot report a second result.
        detecting = false;
        mHandler.removeCallbacks(timeOut);
        if (manager.isCustom()) {
            manager.onCardDectectedCustom(true);
        } else {
            report(IDCardManager.IDCallBack.CARD_CODE_SUCCESS);
        }
    }

    private void report(int status) {
        manager.setStatus(status);
        manager.onCardDectected();
        finish();
    }

    private void setFlash(boolean light) {
        // The static ViewfinderView.bLight holds the torch state even when no camera is open, and
        // the auto-flash check reads it.
        ViewfinderView.bLight = light;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(light ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        if (viewfinderView != null) viewfinderView.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) return;
        EXIDCardResult result = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // Any failure opening or decoding the image leaves result null, which is reported as a
            // failed detection.
            result = new IDPhoto().photoRec(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.setResult(result);
        // Photo results go through onCardDectectedCustom in both modes, and the activity stays
        // open.
        manager.onCardDectectedCustom(result != null);
    }

    @Override
    public void onBackPressed() {
        mHandler.removeCallbacks(timeOut);
        manager.onBack();
        if (manager.isCustom()) {
            finish();
        } else {
            report(IDCardManager.IDCallBack.CARD_CODE_CANCEL);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping all callbacks and messages stops a pending timeout or queued command from
        // running after destruction.
        mHandler.removeCallbacksAndMessages(null);
        manager.setmContext(null);
        super.onDestroy();
    }
}
