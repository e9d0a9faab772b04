/*
 * Runs a two-sided ID card scan on top of the SenseTime IDCardActivity. createOverlayView draws a
 * semi-transparent gradient box sized to the guide frame, showing a tip text. onCardDetected
 * handles one side per call. A front result is stored in frontCard and frontImg, then the
 * recognizer is switched to back mode and scanning resumes. A back result packs both card results,
 * and JPEG images when the caller asks for them, into the result intent and finishes. The back
 * branch reads frontCard and frontImg, which only the front branch sets.
 */
package com.telnevel.xinyongka.activity.idcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevel.xinyongka.R;
import com.sensetime.card.Card;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.sensetime.idcard.IDCardRecognizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MyIDCardActivity extends IDCardActivity {

    private static final String TAG = IDCardActivity.class.getSimpleName();
    /**
     * Front-side result kept between the two onCardDetected calls; the back branch puts it into
     * the result intent under com.sensetime.card.frontResult.
     */
    private IDCard frontCard;
    /**
     * Full card image from the front scan; it is compressed into the result only when the caller
     * set the com.sensetime.card.image flag.
     */
    private Bitmap frontImg;

    @Override
    protected View createOverlayView() {
        // Full-screen container, so the tip box can be placed with margins against the whole
        // preview.
        FrameLayout overlayView = new FrameLayout(this);
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Rect rect = getGuideFrame();


        TextView tv = new TextView(this);
        // The box takes the guide frame's width and height, and its margins come from the frame's
        // edges.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(rect.width(), rect.height());
        fp.setMargins(rect.left, rect.top, rect.right, rect.bottom);
        tv.setLayoutParams(fp);

        // White-to-black vertical gradient with a 10-pixel black stroke; alpha 50 out of 255 lets
        // the camera preview show through the box.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.WHITE,
                Color.BLACK});
        gd.setGradientType(GradientDrawable.RECTANGLE);
        gd.setStroke(10, Color.BLACK);
        gd.setAlpha(50);

        tv.setTextColor(Color.WHITE);
        tv.setTextSize(24.0f);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundDrawable(gd);

        overlayView.addView(tv);

        String s = null;
        if (getIntent() != null) {
            //设置扫描提示
            s = getIntent().getStringExtra("com.sensetime.card.scanTips");
        }
        // A tip passed in the com.sensetime.card.scanTips extra wins; with no intent or no such
        // extra, the costom_scan string resource is shown.
        if (s == null) {
            s = getString(R.string.costom_scan);
        }
        tv.setText(s);

        return overlayView;
    }

    @Override
    public void onCardDetected(Card card, Bitmap cardImg, Bitmap rectifiedCardImg, Bitmap faceImg) {
        // pause scanning so that duplicated result should not appear.
        // 暂停识别
        pauseScanning();

        IDCard idcard = (IDCard) card;

        // if currentSide is front, you can check ID number and get address and name information
        IDCard.Side currentSide = idcard.getSide();
        // Front and back each have a branch; for any other side value nothing further runs, and
        // scanning stays paused.
        if (currentSide == IDCard.Side.FRONT) {
            String frontInfo = idcard.getFrontalInfo();
            Log.i(TAG, frontInfo);
            //身份证正面信息
            String name = idcard.getStrName();
            String sex = idcard.getStrSex();
            String nation = idcard.getStrNation();
            String year = idcard.getStrYear();
            String month = idcard.getStrMonth();
            String day = idcard.getStrDay();
            String address = idcard.getStrAddress();
            //身份证号码

            String id = idcard.getStrID();
            // Kept for the later back-side call, which returns them together with the back result.
            frontCard = idcard;
            frontImg = cardImg;

            try {
                // Posted through runOnUiThread, so the toast is shown on the UI thread whichever
                // thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), R.string.please_scan_idcard_back,
                                Toast.LENGTH_SHORT).show();

                    }
                });

                // Blocks this callback for 2000 ms while scanning is still paused, giving the user
                // time to turn the card before recognition restarts.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // The mode is switched before resumeScanning, so the next detection is read as a back
            // side.
            setRecognizeMode(IDCardRecognizer.Mode.BACK);
            resumeScanning();
        } else if (currentSide == IDCard.Side.BACK) {

            String backInfo = idcard.getBackSideInfo();

            Log.i(TAG, backInfo);

            //对于身份证反面可以获取相应信息
            String issue = idcard.getStrAuthority();
            String eff = idcard.getStrValidity();

            Intent data = new Intent();

            // to intent extra of scan result if should return card image
            if (this.getIntent() != null && this.getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                cardImg.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                data.putExtra("com.sensetime.card.image", baos.toByteArray());
                // reset empties the stream, so the second array holds only the front image bytes
                // and not the back bytes before them.
                baos.reset();
                frontImg.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                data.putExtra("com.sensetime.card.frontImage", baos.toByteArray());
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            //增加rectified反馈给用户
            // to intent extra of rectified card image
            if (this.getIntent() != null && this.getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage",
                    false)) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                rectifiedCardImg.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                data.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // to intent bundle of scan result
            data.putExtra("com.sensetime.card.scanResult", idcard);
            data.putExtra("com.sensetime.card.frontResult", frontCard);

            // The caller receives result code 1 with this data; finish returns control to it.
            setResult(1, data);
            finish();
        }
    }


}
