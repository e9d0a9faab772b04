/*
 * Drives the face guide check and live detection through the SDK's callbacks using synthetic
 * camera frames, and records which callbacks fire. The frame helper builds each NV21 image. The
 * detect helper runs a caller's full sequence against one frame: SDK init, callback registration,
 * five guide checks, then live-detection calls. Tests assert on the names collected in the fired
 * set. The last test calls the detection wrapper directly to see whether a pass is dropped when
 * the face disappears.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravelin.facedetectv1small.FaceDetect.THIDFaceRect;
import com.dravelin.facelivedetection.api.LiveDetectHelper;
import com.telnevel.xinyongka.utils.FaceFailUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class FaceModuleTest {
    /**
     * Holds one name per callback that has fired; as a set, a callback that fires on many frames
     * counts once, and JUnit's new instance per test method starts it empty.
     */
    private final Set<String> fired = new HashSet<>();

    /** 480x640 NV21 frame; v > 0: a bright box of that chroma (skin V 150 U 100, grey 128). */
    private static byte[] frame(int v, int u) {
        int w = 480, h = 640;
        // NV21 is w*h luma bytes followed by w*h/2 interleaved chroma bytes, so 480*640*3/2 =
        // 460800 bytes.
        byte[] f = new byte[w * h * 3 / 2];
        // Chroma is set to the neutral 128 while luma stays 0, so with no box the frame is plain
        // black.
        Arrays.fill(f, w * h, f.length, (byte) 128);
        // The v > 0 test sits in the loop condition, so frame(0, 0) skips the box entirely.
        for (int y = 200; v > 0 && y < 400; y++) {
            for (int x = 160; x < 320; x++) {
                // Each chroma row serves two luma rows and each pair serves two pixels, so for
                // y=201, x=163 the pair starts at w*h + 100*480 + 162, V first and U at the next
                // byte.
                int uv = w * h + (y >> 1) * w + (x & ~1);
                f[y * w + x] = (byte) 180;
                f[uv] = (byte) v;
                f[uv + 1] = (byte) u;
            }
        }
        return f;
    }

    /** As a caller: init with the gaze action, guide check on 5 frames, then live detection. */
    private void detect(byte[] frame) throws InterruptedException {
        LiveDetectHelper.initSdk(RuntimeEnvironment.getApplication(), new int[]{LiveDetectHelper.ACTION_GAZE});
        LiveDetectHelper h = new LiveDetectHelper();
        h.setQualityCheckSucessCallback(() -> fired.add("guided"));
        h.setQualityCheckFailCallback(() -> fired.add("notGuided"));
        h.setNoFaceCallback(() -> fired.add("noFace"));
        h.setBadColorCallback(() -> fired.add("badColor"));
        h.setLiveDetectPassCallback(() -> fired.add("pass"));
        THIDFaceRect guide = new THIDFaceRect();
        guide.right = 480;
        guide.bottom = 640;
        // The sleep sits in the update clause, so there is a 40 ms wait after every one of the 30
        // frames; frames 0 to 4 go to the guide check and 5 to 29 go to live detection.
        for (int i = 0; i < 30; i++, Thread.sleep(40)) {
            if (i < 5) LiveDetectHelper.qualityCheckForGuide(guide, frame, true);
            else LiveDetectHelper.startLiveDetect(frame, null);
        }
    }

    @Test
    public void faceIsFoundAndPassesLiveness() throws Exception {
        detect(frame(150, 100));
        assertTrue(fired.toString(), fired.containsAll(Arrays.asList("guided", "pass")));
        assertFalse(fired.contains("notGuided"));
    }

    @Test
    public void blankFrameHasNoFaceAndGreyFaceHasBadColor() throws Exception {
        detect(frame(0, 0));
        assertTrue(fired.toString(), fired.containsAll(Arrays.asList("notGuided", "noFace")));
        assertFalse(fired.contains("guided") || fired.contains("pass"));
        // Clearing is needed because the same test object then runs a second detection.
        fired.clear();
        detect(frame(128, 128));
        assertTrue(fired.toString(), fired.contains("badColor"));
        // The failure code is expected to map to the no-face reminder, which shows as a toast only
        // once the main looper is idled.
        FaceFailUtils.setFaceFailText(null, "-1002");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.htjc_fail_remind_noface),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideCheckWorksWithoutUvcLibrary() throws Exception {
        com.dravelin.matching.UvcInputAPI.isSoLoaded = false;
        try {
            detect(frame(150, 100));
        } finally {
            // Restored in finally because the field is static, so later tests would otherwise run
            // without it.
            com.dravelin.matching.UvcInputAPI.isSoLoaded = true;
        }
        assertTrue(fired.toString(), fired.containsAll(Arrays.asList("guided", "pass")));
    }

    @Test
    public void livePassIsNotKeptOnceTheFaceIsGone() throws Exception {
        com.dravelin.facelivedetection.api.FaceLiveDetectWrapper w = new com.dravelin.facelivedetection.api.FaceLiveDetectWrapper();
        com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.LiveDetectParamStruct p = new com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.LiveDetectParamStruct();
        p.imageWidth = 480;
        p.imageHeight = 640;
        w.liveDetectInit(RuntimeEnvironment.getApplication(), p, new int[]{LiveDetectHelper.ACTION_GAZE});
        THIDFaceRect[] rect = new THIDFaceRect[10];
        android.graphics.PointF[] point = new android.graphics.PointF[10];
        for (int i = 0; i < 10; i++) {
            rect[i] = new THIDFaceRect();
            point[i] = new android.graphics.PointF();
        }
        com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.RetValueFromAlgo r = new com.dravelin.facelivedetection.api.FaceLiveDetectWrapper.RetValueFromAlgo();
        byte[] face = frame(150, 100), blank = frame(0, 0);
        // Stops early once the pass flag is set, and tries at most 30 frames.
        for (int i = 0; i < 30 && !r.isLiveCheckPassed; i++, Thread.sleep(40)) w.liveDetecting(face, r, rect, point);
        assertTrue(r.isLiveCheckPassed);
        // Five blank frames must both change the status to 5 and clear the earlier pass.
        for (int i = 0; i < 5; i++, Thread.sleep(40)) w.liveDetecting(blank, r, rect, point);
        assertEquals(5, r.statusSign);
        assertFalse(r.isLiveCheckPassed);
    }
}
