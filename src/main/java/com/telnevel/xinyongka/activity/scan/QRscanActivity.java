/*
 * Handles decodes for a QR scanning screen built on BaseScanActivity: it titles the screen, then
 * returns the decoded text to the caller or shows a failure toast.
 */
package com.telnevel.xinyongka.activity.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.google.zxing.Result;

/**
 * 二维码扫描
 */
public class QRscanActivity extends BaseScanActivity implements SurfaceHolder.Callback {

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        CommonTitleBar ctb = (CommonTitleBar) findViewById(R.id.titlebar_qr_ac);
        ctb.setActName(getString(R.string.play_scan_qrcode));
        ctb.setCanClickDestory(this, true);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        String resultString = rawResult.getText();
        // Empty decoded text shows scan_fail and keeps the activity open, so scanning can
        // continue.
        if (resultString.equals("")) {
            Toast.makeText(QRscanActivity.this, getString(R.string.scan_fail),
                    Toast.LENGTH_SHORT).show();
        } else {
            // A non-empty result goes back under the extra "result" with result code 100010, which
            // the caller must match.
            setResult(100010, new Intent().putExtra("result", resultString));
            finish();
        }
    }

}
