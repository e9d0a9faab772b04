/*
 * Shows a QR code whose text ends with the current User.uId. On the share button it captures the
 * scrolling page as a bitmap and opens a share dialog with it.
 */
package com.telnevel.xinyongka.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.utils.BitmapUtil;
import com.telnevel.xinyongka.utils.DialogUtils;
import com.telnevel.xinyongka.utils.QRcodeUtils;
import com.google.zxing.WriterException;

/**
 * 描述：我要赚钱 分享 注释:.
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_share_qrcode;
    private LinearLayout ll_qrcode;
    private ScrollView scorll_share;
    private TextView share_tv_name;
    private TextView share_tv_invitecode;
    /**
     * Latest capture of the page, replaced on each share tap.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initView();
    }

    /**
     * 描述：初始化View 注释:.
     */
    private void initView() {
        scorll_share = (ScrollView) findViewById(R.id.scorll_share);
        iv_share_qrcode = (ImageView) findViewById(R.id.iv_share_qrcode);
        ll_qrcode = (LinearLayout) findViewById(R.id.ll_qrcode);
        findViewById(R.id.btn_vip_update).setOnClickListener(this);
        //宽高
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ll_qrcode.measure(w, h);
        int width = ll_qrcode.getMeasuredWidth();
        int height = ll_qrcode.getMeasuredHeight();
        // For example, a 600 by 800 measurement yields a 300 by 400 code. If encoding fails the
        // image stays empty and the error is only logged.
        try {
            //二维码尺寸取布局宽高的一半
            iv_share_qrcode.setImageBitmap(QRcodeUtils.Create2DCode("http://share.example:8082/creditp/html5/index.html?custId=" + User.uId,
                    width / 2, height / 2));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vip_update://分享
                // Captures the whole scroll view so the shared image includes the code. The dialog
                // opens only when the capture is non-null.
                bitmap = BitmapUtil.getViewBitmap(ShareActivity.this, scorll_share);
                if (bitmap != null) {
                    DialogUtils.showShareDialog(ShareActivity.this, getString(R.string.i_want_money),
                            getString(R.string.join_us_money), null, bitmap, false);
                }
                break;
            default:
                break;
        }
    }
}
