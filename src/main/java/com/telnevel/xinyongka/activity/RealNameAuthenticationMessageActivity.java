/*
 * The first step of real-name verification. It collects name, ID number, email and address, fills
 * some of these from an ID card scan, and sends everything on to RealNameAuthenteNextActivity.
 * Tapping either image launches the same scanner, and its single result supplies both the front
 * and back images. Both images are shown and kept as the strings returned by
 * BitmapUtil.bitmapToBase64. Province and city come from a location callback set up in onCreate
 * and stopped in onDestroy.
 */
package com.telnevel.xinyongka.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensetime.idcard.IDCard;
import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.activity.idcard.MyIDCardActivity;
import com.telnevel.xinyongka.baiduLBS.BDLocation;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.utils.BitmapUtil;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CommonTitleBar;

/**
 * 实名认证第一步：姓名、身份证号、邮箱、地址，扫描身份证正反面，省市取自定位
 */
public class RealNameAuthenticationMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult checks only resultCode, not this request code.
     */
    private static final int SCAN_IDCARD = 1;
    private EditText et_name, et_idno, et_email, et_address;
    private TextView tv_location;
    private ImageView iv_front, iv_back;
    private String mobile, cardFront, cardBack, province, city;
    /**
     * Passed through unchanged to the next step, together with mobile.
     */
    private boolean isLogin;
    private BDLocation mBDLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_message);
        mobile = getIntent().getStringExtra("mobile");
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        CommonTitleBar titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
        titlebar.setCanClickDestory(this, true).setActName(getString(R.string.realname_authentication));
        et_name = (EditText) findViewById(R.id.rn_et_name);
        et_idno = (EditText) findViewById(R.id.rn_et_idno);
        et_email = (EditText) findViewById(R.id.rn_et_email);
        et_address = (EditText) findViewById(R.id.rn_et_address);
        tv_location = (TextView) findViewById(R.id.rn_tv_location);
        iv_front = (ImageView) findViewById(R.id.rn_iv_front);
        iv_back = (ImageView) findViewById(R.id.rn_iv_back);
        iv_front.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        findViewById(R.id.rn_btn_next).setOnClickListener(this);
        mBDLocation = new BDLocation(this, new BDLocation.BDloactionListener() {
            @Override
            public void finish(String mprovince, String mcity, String maddrDetail) {
                province = mprovince;
                city = mcity;
                // A null city is left out of the label, but a null province would print as the
                // text null.
                tv_location.setText(province + (city == null ? "" : city));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rn_iv_front:
            // Both image taps start the same scan, because one result fills both sides.
            case R.id.rn_iv_back:
                startActivityForResult(new Intent(this, MyIDCardActivity.class)
                        .putExtra("com.sensetime.card.image", true), SCAN_IDCARD);
                break;
            case R.id.rn_btn_next:
                // Only the two images are required here. Empty name, ID, email or address fields
                // are passed on unchecked.
                if (cardFront == null || cardBack == null) {
                    T.ss(getString(R.string.rn_scan_idcard));
                    break;
                }
                startActivity(new Intent(this, RealNameAuthenteNextActivity.class)
                        .putExtra("custName", et_name.getText().toString().trim())
                        .putExtra("txtID", et_idno.getText().toString().trim())
                        .putExtra("email", et_email.getText().toString().trim())
                        .putExtra("addrDetail", et_address.getText().toString().trim())
                        .putExtra("provId", province).putExtra("provName", province)
                        .putExtra("cityId", city).putExtra("cityName", city)
                        .putExtra("cardFront", cardFront).putExtra("cardBack", cardBack)
                        .putExtra("mobile", mobile).putExtra("isLogin", isLogin));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner's success is read as resultCode 1. Any other code, or no data, leaves the
        // form unchanged.
        if (resultCode != 1 || data == null) {
            return;
        }
        IDCard idcard = (IDCard) data.getExtras().get("com.sensetime.card.frontResult");
        // fill skips empty values, so a partial scan does not erase text the user has already
        // typed.
        fill(et_name, idcard.getStrName());
        fill(et_idno, idcard.getStrID());
        fill(et_address, idcard.getStrAddress());
        // The front image comes from the frontImage extra and the back image from the image extra.
        // Each is decoded, displayed and converted in show.
        cardFront = show(iv_front, data.getByteArrayExtra("com.sensetime.card.frontImage"));
        cardBack = show(iv_back, data.getByteArrayExtra("com.sensetime.card.image"));
    }

    private String show(ImageView iv, byte[] image) {
        // A null image array throws at image.length.
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        iv.setImageBitmap(bitmap);
        return BitmapUtil.bitmapToBase64(bitmap);
    }

    private void fill(EditText et, String value) {
        if (!TextUtils.isEmpty(value)) {
            et.setText(value);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the locator created in onCreate so its callback no longer updates this screen.
        mBDLocation.stopLocation();
    }
}
