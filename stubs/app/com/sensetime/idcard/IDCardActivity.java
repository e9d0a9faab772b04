// Stand-in for the SenseTime SDK's IDCardActivity, the ID-card scanner screen. Scanning needs an
// activated STService, which this stand-in never is: it shows the subclass's overlay, reads no card,
// says "未激活" and leaves the result canceled. Subclasses still get the hooks they override.
package com.sensetime.idcard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensetime.card.Card;
import com.sensetime.service.STService;

public abstract class IDCardActivity extends Activity {

    private IDCardRecognizer.Mode mode = IDCardRecognizer.Mode.FRONT;
    private TextView status;

    protected abstract View createOverlayView();

    public abstract void onCardDetected(Card card, Bitmap cardImg, Bitmap rectifiedCardImg, Bitmap faceImg);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        View overlay = createOverlayView();
        if (overlay != null) root.addView(overlay);
        status = new TextView(this);
        root.addView(status, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        setResult(RESULT_CANCELED);
        resumeScanning();
    }

    /** The card-shaped (86:54) area in the middle of the screen, 4/5 of its width. */
    public Rect getGuideFrame() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels * 4 / 5, h = w * 54 / 86;
        int left = (dm.widthPixels - w) / 2, top = (dm.heightPixels - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    public void setRecognizeMode(IDCardRecognizer.Mode mode) {
        this.mode = mode;
    }

    public void pauseScanning() {
        show("");
    }

    public void resumeScanning() {
        if (!STService.getInstance(this).isActivated()) {
            show("未激活，无法识别身份证" + (mode == IDCardRecognizer.Mode.BACK ? "反面" : "正面"));
        }
    }

    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                status.setText(text);
                if (text.length() > 0) Toast.makeText(IDCardActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
