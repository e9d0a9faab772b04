/*
 * Exercises the card-recognition engine and the QR scanner under Robolectric by feeding synthetic
 * NV21 preview frames straight into onPreviewFrame. Before each test, engine() builds a plain
 * caller activity and initialises the engine with it. scan() then asks the ID-card manager to
 * recognise, launches the capture activity from the intent the caller started, and fires
 * surfaceCreated by hand so the camera side is ready before any frame arrives. Callbacks append to
 * the shared got list, whose size and order the assertions read. Frames are built as luminance
 * arrays by card() and packed by nv21().
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.telnevel.xinyongka.activity.scan.QRscanActivity;
import com.telnevel.xinyongka.utils.QRcodeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalravex.engine.EngineManager;
import dalravex.exocrengine.EXIDCardResult;
import dalravex.idcard.CaptureActivity;
import dalravex.idcard.IDCardManager;

@RunWith(RobolectricTestRunner.class)
public class OcrModuleTest {
    /**
     * Frame size shared by every synthetic frame; card() and the QR placement both assume 640x480.
     */
    private static final int W = 640, H = 480;
    /**
     * Outcomes recorded by the recognition callbacks, in arrival order; each test gets a fresh
     * instance, so assertions can check the exact contents.
     */
    private final List<Object> got = new ArrayList<>();
    private Activity caller;

    @Before
    public void engine() {
        // A fully set-up plain activity is the caller; scan() reads the next activity it started.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        EngineManager.getInstance().initEngine(caller);
        IDCardManager.getInstance().setPackageName("com.telnevel.xinyongka");
    }

    /** 640x480 luminance: a bright 320x200 card with a dark portrait on its right (front side). */
    private static int[] card() {
        // Example: pixel (400,200) lies in the portrait box (x 370..449, y 180..289) and gets 40;
        // (200,200) is card body at 220; (10,10) stays background 30. The card spans x 160..479
        // and y 140..339, 320 by 200, which is why the front test expects a 320-wide standard
        // image.
        int[] l = new int[W * H];
        Arrays.fill(l, 30);
        for (int y = 140; y < 340; y++) {
            for (int x = 160; x < 480; x++) l[y * W + x] = x >= 370 && x < 450 && y >= 180 && y < 290 ? 40 : 220;
        }
        return l;
    }

    private static byte[] nv21(int[] luma) {
        // NV21 is a full W*H luma plane followed by interleaved chroma of half that size:
        // 640*480*3/2 = 460800 bytes.
        byte[] f = new byte[W * H * 3 / 2];
        // 128 is the neutral chroma value, so the frame is pure greyscale.
        Arrays.fill(f, (byte) 128);
        // The byte cast keeps the low eight bits, so 220 becomes signed -36 but keeps the unsigned
        // bit pattern of 220.
        for (int i = 0; i < luma.length; i++) f[i] = (byte) luma[i];
        return f;
    }

    /** As a caller: recognizeWithSide, then the started CaptureActivity's camera is created. */
    private CaptureActivity scan() {
        // Must run before the capture activity is built, because it starts the activity whose
        // intent is read below; without it getNextStartedActivity returns null.
        IDCardManager.getInstance().recognizeWithSide(new IDCardManager.IDCallBack() {
            public void onRecSuccess(int code, EXIDCardResult result) { got.add(result); }
            public void onRecFailed(int code, Bitmap bmp) { got.add("failed " + code); }
            public void onRecCanceled(int code) { got.add("canceled " + code); }
            public void onCameraDenied() { got.add("denied"); }
        }, caller, true);
        CaptureActivity a = Robolectric.buildActivity(CaptureActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Assumes the capture layout's root is the first content child and its SurfaceView is the
        // root's first child; a reordered layout makes the casts fail.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView sv = (SurfaceView) root.getChildAt(0);
        created(sv);
        return a;
    }

    private static void created(SurfaceView sv) {
        // Robolectric creates no real surface, so the registered callbacks are invoked by hand;
        // this lets the activity open the camera before frames are fed.
        for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(sv.getHolder());
    }

    @Test
    public void scanRecognisesFrontOfCard() {
        CaptureActivity a = scan();
        // One frame must be enough: exactly one success is recorded and the activity finishes.
        a.onPreviewFrame(nv21(card()), Camera.open());
        assertEquals(1, got.size());
        assertEquals(EXIDCardResult.FRONT, ((EXIDCardResult) got.get(0)).type);
        assertEquals(320, ((EXIDCardResult) got.get(0)).stdCardIm.getWidth());
        assertTrue(a.isFinishing());
    }

    @Test
    public void blankFrameKeepsScanningAndBackCancels() {
        CaptureActivity a = scan();
        // new int[W*H] is all zeros, a black frame with no card; it must record nothing and leave
        // the activity scanning.
        a.onPreviewFrame(nv21(new int[W * H]), Camera.open());
        assertTrue(got.isEmpty());
        a.onBackPressed();
        // Back press reports a cancel with code 1 and no other callback.
        assertEquals(Arrays.asList("canceled 1"), got);
        assertTrue(a.isFinishing());
    }

    @Test
    public void recPhotoOnStillImage() {
        int[] px = card();
        // Multiplying by 0x010101 copies the luma into red, green and blue: 220 is 0xDC, giving
        // 0xDCDCDC, and OR-ing 0xff000000 makes the pixel opaque.
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | px[i] * 0x010101;
        IDCardManager.getInstance().recPhoto(Bitmap.createBitmap(px, W, H, Bitmap.Config.ARGB_8888),
                new IDCardManager.PhotoCallBack() {
                    public void onPhotoRecSuccess(EXIDCardResult r) { got.add(r.type); }
                    public void onPhotoRecFailed(Bitmap b) { got.add("failed"); }
                });
        // The photo path reports at once: right after recPhoto returns, the list holds just FRONT.
        assertEquals(Arrays.asList(EXIDCardResult.FRONT), got);
    }

    @Test
    public void qrScanReturnsTextOfCode() throws Exception {
        QRscanActivity a = Robolectric.buildActivity(QRscanActivity.class).setup().get();
        created(a.findViewById(R.id.scan_preview));
        int[] luma = new int[W * H];
        Arrays.fill(luma, 255);
        // An all-white frame has no code, so the activity keeps scanning.
        a.onPreviewFrame(nv21(luma), Camera.open());
        assertFalse(a.isFinishing());
        Bitmap qr = QRcodeUtils.Create2DCode("https://example.com/pay?id=42", 400, 400);
        for (int y = 0; y < 400; y++) {
            // The 400x400 code lands at x 120..519 and y 40..439, inside the frame; & 0xff takes
            // the blue channel, which equals the luma of a black-and-white image.
            for (int x = 0; x < 400; x++) luma[(y + 40) * W + x + 120] = qr.getPixel(x, y) & 0xff;
        }
        a.onPreviewFrame(nv21(luma), Camera.open());
        assertTrue(a.isFinishing());
        // A decode finishes the activity with result code 100010 and the encoded text in the
        // "result" extra.
        assertEquals(100010, shadowOf(a).getResultCode());
        assertEquals("https://example.com/pay?id=42", shadowOf(a).getResultIntent().getStringExtra("result"));
    }
}
