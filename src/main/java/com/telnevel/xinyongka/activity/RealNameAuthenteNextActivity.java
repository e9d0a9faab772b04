/*
 * Completes identity verification by taking a photo of the user holding the ID card and sending it
 * with the data passed in as intent extras. The personal fields and the front and back card images
 * arrive as extras. The camera writes the new photo to a fixed file, which onActivityResult
 * decodes into idHoldBitmap. On submit, generateImg checks the inputs, encodes the photo to Base64
 * on a worker thread into params, and signals the main-thread handler, whose upload adds the
 * remaining fields and posts everything. params and name are shared between these steps, so upload
 * has to run after the worker has filled them.
 */
package com.telnevel.xinyongka.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.tools.AppManager;
import com.telnevel.xinyongka.utils.BitmapUtil;
import com.telnevel.xinyongka.utils.FileUtil;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.view.CommonTitleBar;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthenteNextActivity extends BaseActivity implements View.OnClickListener{
	private CommonTitleBar titlebar;
	private String custName;
	private String txtID;
	private String email;
	private String provId;
	private String cityId;
	private String addrDetail;
	private String dy_provName;
	private String dy_cityname;
	private String idFront;
	private String idSide;
	private String action;
	private Bitmap idHoldBitmap;

	//手持身份证照片
	private String idHold;

	/**
	 * Request code for the handheld ID photo, passed to takePicture in onClick.
	 */
	private final int ADD_ID_CARD_HOLD = 100;
	/**
	 * When true, both a successful upload and the back key open MainTabActivity before this screen
	 * finishes.
	 */
	private boolean isLogin = false;
	private String mobile;
	private boolean holdPhotoTaken;
	private ImageView iv_hold_photo;
	/**
	 * 保存拍照获得的图像路径
	 */
	private String photoPath = FileUtil.PRJECT_PATH + "pic.jpg";

	/*************** 上传身份证信息 ***************/
	HashMap<String, String> params = null;
	/**
	 * Chosen in generateImg, then sent as custName by upload and also written to User.uName.
	 */
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname_authente_next);
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// getExtras is dereferenced without a check, so the activity needs at least one extra.
		// mobile defaults to an empty string, while the other values stay null when absent.
		mobile =getIntent().getExtras().getString("mobile","");
		custName = getIntent().getExtras().getString("custName");
		txtID = getIntent().getExtras().getString("txtID");
		email = getIntent().getExtras().getString("email");
		provId = getIntent().getExtras().getString("provId");
		cityId = getIntent().getExtras().getString("cityId");
		addrDetail = getIntent().getExtras().getString("addrDetail");
		dy_cityname = getIntent().getExtras().getString("cityName");
		dy_provName = getIntent().getExtras().getString("provName");
		// cardFront and cardBack are forwarded unchanged in the upload as the front and back card
		// images.
		idFront = getIntent().getExtras().getString("cardFront");
		idSide = getIntent().getExtras().getString("cardBack");
		initView();
	}

	private void initView(){
		titlebar = (CommonTitleBar) findViewById(R.id.titlebar);
		titlebar.setCanClickDestory(this, true).setActName(getString(R.string.realname_authentication));
		iv_hold_photo = (ImageView) findViewById(R.id.iv_hold_photo);
		findViewById(R.id.btn_hold_bca_front).setOnClickListener(this);
		findViewById(R.id.btn_bca_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bca_next:
			generateImg();
			break;
		case R.id.btn_hold_bca_front:
			takePicture(ADD_ID_CARD_HOLD);
			break;
		}
	}

	private  void generateImg(){
		// Set only after the camera returns RESULT_OK; it stays true even if the image could not
		// be decoded, in which case idHoldBitmap is still null and the photo is asked for again.
		if (!holdPhotoTaken || idHoldBitmap == null) {
			T.ss(getString(R.string.upload_idcardhold));
			return;
		} else {
			// A null custName falls back to the name held in User, but an empty one is kept and
			// then rejected below.
			name = custName==null?User.uName:custName;
			if (TextUtils.isEmpty(name)) {
				T.ss(getString(R.string.name_canot_null));
				return;
			}
			if (TextUtils.isEmpty(txtID)){
				T.ss(getString(R.string.idcard_canot_null));
				return;
			}
			try {
				if (TextUtils.isEmpty(provId) || TextUtils.isEmpty(cityId)) {
					T.ss(getString(R.string.address_canot_null));
					return;
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
			showLoadingDialog();
			// Base64 encoding of the bitmap runs off the main thread; the worker fills params and
			// then hands control back through the handler instead of touching the network itself.
			new Thread(new Runnable() {
				@Override
				public void run() {
					params = new HashMap<String, String>();
					idHold = BitmapUtil.bitmapToBase64(idHoldBitmap);
					params.put("cardHandheld", idHold);
					params.put("cardFront", idFront);
					params.put("cardBack", idSide);
					handler.sendEmptyMessage(22);
				}
			}).start();
		}

	}
	/**
	 * Created on the main thread together with the activity, so handleMessage, and therefore
	 * upload, run there; message 22 is the only one acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 22) {
				upload();
			}
		}
	};

	private void upload(){
		// Adds to the map the worker created, so it must not run before message 22 arrives.
		params.put("usrMobile", mobile);
		params.put("custName", name);
		// User.uName and User.idcardNo are updated before the request is sent, whatever the server
		// answers.
		User.uName=name;
		User.idcardNo=txtID;
		params.put("certificateType", "01");
		params.put("usrIdno", txtID);//身份证号码
		params.put("userEmail", email);
		params.put("usrAddress", addrDetail);//具体地址
		params.put("isFace", "1");
		params.put("provinceId", provId);//省份ID
		params.put("cityId", cityId);//城市ID
		OkHttpUtil.post(this, Urls.IDENTITY_CHECH, params, new OkHttpListener() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				RLog.json("IDENTITY_CHECH", responseBody);
				try {
					BasicResponse r = new BasicResponse(responseBody).getResult();
					if (r.isSuccess()) {
						T.showCustomeOk(RealNameAuthenteNextActivity.this, getString(R.string.have_committed));
						// After success the user data is refreshed, the local status is set to 1,
						// and any open RealNameAuthenticationMessageActivity is finished through
						// AppManager.
						MApplication.refreshUserInfo(RealNameAuthenteNextActivity.this, null);
						User.uStatus=1;
						AppManager.getAppManager().finishActivity(RealNameAuthenticationMessageActivity.class);
						if (isLogin) {
							Intent intent = new Intent(RealNameAuthenteNextActivity.this, MainTabActivity.class);
							startActivity(intent);
						}
						finish();
					} else {
						if (!TextUtils.isEmpty(r.getMsg())){
							T.ss(r.getMsg());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Object error) {
				// The error object is appended to the network error text as it is.
				T.ss(getString(R.string.net_erro)+error);
			}
			@Override
			public void onStart() {
				showLoadingDialog();
			}
			@Override
			public void onFinish() {
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * 拍照
	 * @param requestCode
	 */
	private void takePicture(int requestCode) {
		// The camera is told to write the full image to photoPath, so the result intent's data is
		// not read and each capture overwrites the same file.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		File f = new File(photoPath);
		Uri u = Uri.fromFile(f);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);

		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Only the handheld-photo request is handled; a cancelled capture leaves the flag and
			// the bitmap as they were.
			if (requestCode == ADD_ID_CARD_HOLD &&
					resultCode == Activity.RESULT_OK ) {
				holdPhotoTaken = true;
				setBitmapToImageView(photoPath, iv_hold_photo, 3);
			}
		}
	}

	private void setBitmapToImageView(String imagePath, ImageView iamgeView,
									  int whitch) {
		// The image is scaled to the view's current width and height; whitch 3 is the only slot
		// this screen stores.
		Bitmap tempValue = BitmapUtil.resizeImageSecondMethod(imagePath, iamgeView.getWidth(),
				iamgeView.getHeight());
		if (tempValue != null) {
			iamgeView.setImageBitmap(tempValue);
			// The new layout params are LinearLayout ones, which assumes the view sits in a
			// LinearLayout.
			iamgeView.setLayoutParams(new LinearLayout.LayoutParams(iamgeView.getWidth(), iamgeView.getHeight()));
			if (whitch == 3) {
				idHoldBitmap = tempValue;
			}
		} else {
			// A failed decode keeps any earlier bitmap, so a previous photo may still be
			// submitted.
			T.sl(getString(R.string.pic_not_found));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that, when isLogin is set, the user lands on MainTabActivity
		// instead of just leaving this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isLogin) {
				Intent intent = new Intent(RealNameAuthenteNextActivity.this,MainTabActivity.class);
				startActivity(intent);
			} 
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
