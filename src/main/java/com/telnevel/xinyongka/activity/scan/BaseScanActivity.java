/*
 * Opens the camera when the preview surface is created, shows a preview rotated for portrait, and
 * asks for preview frames one at a time through a one-shot callback. Each frame goes through
 * decodeFrame, which runs zxing on its luminance data. A failed decode asks for the next frame. A
 * successful one builds a scaled grayscale thumbnail and passes it, with the result, to the
 * subclass's handleDecode on the main thread, and scanning then resumes unless the activity is
 * finishing. Destroying the surface stops the callback and the preview, releases the camera and
 * nulls the field, which turns later frame requests into no-ops.
 */
package com.telnevel.xinyongka.activity.scan;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;

import java.io.IOException;

/**
 * 扫码基类：相机预览帧用 zxing 解码，解出后在主线程回调 handleDecode
 */
public abstract class BaseScanActivity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private Camera camera;
    /**
     * One reader is reused for every frame, and the finally block resets it after each attempt,
     * whether or not the decode succeeded.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public abstract void handleDecode(Result rawResult, Bitmap barcode);

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_scan);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        camera = Camera.open();
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rotates only what is drawn on screen; the bytes delivered to onPreviewFrame keep the
        // sensor's own orientation.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        // Starts the frame loop; without this first request no frame ever reaches decodeFrame.
        requestFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Drops any pending one-shot request before the camera is stopped and released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // A null field makes requestFrame do nothing, so a decode that finishes after the
            // surface is gone does not touch the released camera.
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null) {
            // A one-shot callback delivers only the next frame and then unregisters, so at most
            // one frame is being decoded at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reads the size from the camera passed in, not from the field, which may already be null.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /** 解码一帧 NV21 预览数据；解不出则等下一帧 */
    public void decodeFrame(byte[] data, int width, int height) {
        // The crop rectangle is the whole frame and it is not mirrored; only the first
        // width*height bytes, the Y plane of NV21, are read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        final Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            requestFrame();
            return;
        } finally {
            reader.reset();
        }
        // zxing's thumbnail is half the frame size in each direction, so a 1280x720 preview gives
        // a 640x360 grayscale bitmap.
        final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(),
                source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleDecode(result, barcode);
                // handleDecode may call finish(); in that case no new frame is requested.
                if (!isFinishing()) requestFrame();
            }
        });
    }
}
