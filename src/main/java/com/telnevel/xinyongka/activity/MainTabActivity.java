/*
 * Hosts a bottom-tab screen with four fragments in frame_content and a left drawer that shows
 * account data read from the static User fields. Tab clicks run through onClick, which calls
 * switchFragment to build a hide/add/show transaction, commits it, and then calls switchStatus to
 * restyle the tab icons and labels. Drawer entries open other activities and close the drawer;
 * some of them are gated by RealUtils.isAuthenticate or Utils.isFastClick. The back key is
 * intercepted so the app exits only on a second press within two seconds, and the isExit flag is
 * shared by exitApp and mHandler.
 */
package com.telnevel.xinyongka.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.fragment.MainFragment;
import com.telnevel.xinyongka.fragment.MineFragment;
import com.telnevel.xinyongka.fragment.PayBackFragment;
import com.telnevel.xinyongka.fragment.TradeFragment;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.tools.AppManager;
import com.telnevel.xinyongka.utils.DensityUtil;
import com.telnevel.xinyongka.utils.RealUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 首页
 */
@SuppressLint("HandlerLeak")
public class MainTabActivity extends FragmentActivity implements View.OnClickListener, MainFragment.OnOpenDrawerListener {

	private LinearLayout mainTabMain, mainTabPayback, mainTabTrade, mainTabMine;

	private TextView mainTabTvMain, mainTabTvPayback, mainTabTvTrade, mainTabTvMine;

	private ImageView mainTabIvMain, mainTabIvPayback, mainTabIvTrade, mainTabIvMine;

	private ImageView mainTabIvFire;

	/**
	 * Drawer panel that onOpenDrawer opens and that the drawer click handlers close after starting
	 * an activity.
	 */
	LinearLayout main_left_drawer_layout; //左侧导航区域

	private TextView tv_uname;

	private TextView tv_uaccount;

	private Animation maintab_true, maintab_false;

	/**
	 * Indexed in parallel with listWidget and imageRePress (0 main, 1 payback, 2 trade, 3 mine),
	 * so the order of all three must stay the same.
	 */
	private Integer[] imageReNormal = { R.drawable.icon_maintab_main_normal,
			R.drawable.icon_maintab_payback_normal, R.drawable.icon_maintab_trade_normal,
			R.drawable.icon_maintab_mine_normal };
	private Integer[] imageRePress = { R.drawable.icon_maintab_main_press,
			R.drawable.icon_maintab_payback_press, R.drawable.icon_maintab_trade_press,
			R.drawable.icon_maintab_mine_press };

	/**
	 * Starts as a plain Fragment that is never added, so the first switchFragment call always has
	 * a non-null fragment to hide.
	 */
	private Fragment currentFragment = new Fragment();
	private MainFragment mainFrament = new MainFragment();
	private PayBackFragment payBackFragment = new PayBackFragment();
	private TradeFragment tradeFragment = new TradeFragment();
	private MineFragment mineFragment = new MineFragment();

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Filled in initView in tab order, so switchStatus(i) styles the i-th tab.
	 */
	private List<MainView> listWidget;
	MainView mainview;

	/**
	 * isExit is set by the first back press and cleared by mHandler two seconds later, which
	 * bounds the window for a second press.
	 */
	private long exit = System.currentTimeMillis();
	private boolean isExit = false;
	/**
	 * Any message delivered here ends the exit window; exitApp sends one with a 2000 ms delay.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@TargetApi(20)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tab fragments live in fields and are added anew in initView, so fragments saved
		// before a recreation are not restored; they would overlap the new ones.
		super.onCreate(null);

		setContentView(R.layout.activity_base_drawlayout);
		// initView must run before setMargin, because setMargin measures mainTabIvFire and that
		// field is assigned in initView.
		initView();
		AppManager.getAppManager().addActivity(this);
		MApplication.getInstance().setMainHomeContext(this);
		setMargin();
	}

	@Override
	public void onOpenDrawer() {
		// Callback from MainFragment through OnOpenDrawerListener; it opens the left panel of the
		// drawer.
		mDrawerLayout.openDrawer(main_left_drawer_layout);
	}

	private TextView tv_account_lv;
	/**
	 * Fills the drawer header from User. An empty custLevel, "02" or "04" selects the
	 * level_diamound text, "01" selects level_normal, and any other value leaves the label
	 * unchanged. A uStatus of 0 shows hasnot_auth; every other value shows has_auth.
	 */
	private void setTv_vip_level() {
		tv_uname.setText(User.uName);

		tv_uaccount.setText(Utils.hiddenMobile(User.uAccount));
		// The empty check comes first, so equals is never called on a null custLevel.
		if (TextUtils.isEmpty(User.custLevel) || User.custLevel.equals("02") || User.custLevel.equals("04")) {
			tv_account_lv.setText(getString(R.string.level_diamound));
		} else if (!TextUtils.isEmpty(User.custLevel) && User.custLevel.equals("01")) {
			tv_account_lv.setText(getString(R.string.level_normal));
		}

		if (User.uStatus == 0) {
			merchant_iv_rzstatus.setText(getString(R.string.hasnot_auth));
		} else {
			merchant_iv_rzstatus.setText(getString(R.string.has_auth));
		}
	}

	private void initView() {
		main_left_drawer_layout = (LinearLayout) findViewById(R.id.main_left_drawer_layout);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, null, R.string.account, R.string.more) {

			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}
		};

		// These four views must be found before setTv_vip_level runs a few lines below, because it
		// writes to all of them.
		merchant_iv_rzstatus = (TextView) findViewById(R.id.merchant_iv_rzstatus);
		tv_uname = (TextView) findViewById(R.id.tv_uname);
		tv_uaccount = (TextView) findViewById(R.id.tv_uaccount);
		tv_account_lv = (TextView) findViewById(R.id.tv_account_lv);

		findViewById(R.id.merchant_ll_account_record).setOnClickListener(this);
		findViewById(R.id.merchant_ll_mine_balance).setOnClickListener(this);
		findViewById(R.id.merchant_ll_mine_safe).setOnClickListener(this);
		findViewById(R.id.merchant_ll_paypwd).setOnClickListener(this);
		findViewById(R.id.merchant_ll_mine_cardbag).setOnClickListener(this);
		findViewById(R.id.tv_login_out).setOnClickListener(this);
		setTv_vip_level();

		maintab_true = AnimationUtils.loadAnimation(this, R.anim.maintab_true);
		maintab_false = AnimationUtils.loadAnimation(this, R.anim.maintab_false);

		mainTabMain = (LinearLayout) this.findViewById(R.id.main_tab_main);
		mainTabIvMain = (ImageView) this.findViewById(R.id.main_tab_iv_main);
		mainTabTvMain = (TextView) this.findViewById(R.id.main_tab_tv_main);

		mainTabPayback = (LinearLayout) this.findViewById(R.id.main_tab_payback);
		mainTabIvPayback = (ImageView) this.findViewById(R.id.main_tab_iv_payback);
		mainTabTvPayback = (TextView) this.findViewById(R.id.main_tab_tv_payback);

		mainTabTrade = (LinearLayout) this.findViewById(R.id.main_tab_trade);
		mainTabIvTrade = (ImageView) this.findViewById(R.id.main_tab_iv_trade);
		mainTabTvTrade = (TextView) this.findViewById(R.id.main_tab_tv_trade);

		mainTabMine = (LinearLayout) this.findViewById(R.id.main_tab_mine);
		mainTabIvMine = (ImageView) this.findViewById(R.id.main_tab_iv_mine);
		mainTabTvMine = (TextView) this.findViewById(R.id.main_tab_tv_mine);

		mainTabIvFire = (ImageView) this.findViewById(R.id.main_tab_iv_fire);

		// Each MainView pairs one tab's icon with its label; the same local variable is reused for
		// all four entries.
		listWidget = new ArrayList<MainTabActivity.MainView>();
		mainview = new MainView();
		mainview.setImageView(mainTabIvMain);
		mainview.setTextView(mainTabTvMain);
		listWidget.add(mainview);
		mainview = new MainView();
		mainview.setImageView(mainTabIvPayback);
		mainview.setTextView(mainTabTvPayback);
		listWidget.add(mainview);
		mainview = new MainView();
		mainview.setImageView(mainTabIvTrade);
		mainview.setTextView(mainTabTvTrade);
		listWidget.add(mainview);
		mainview = new MainView();
		mainview.setImageView(mainTabIvMine);
		mainview.setTextView(mainTabTvMine);
		listWidget.add(mainview);

		mainTabMain.setOnClickListener(this);
		mainTabPayback.setOnClickListener(this);
		mainTabTrade.setOnClickListener(this);
		mainTabMine.setOnClickListener(this);
		mainTabIvFire.setOnClickListener(this);

		// The mine fragment is the first one shown, but switchStatus is not called here, so the
		// tab icons keep their layout defaults until the user clicks a tab.
		switchFragment(mineFragment).commit();
	}

	/**
	 * Places the floating fire icon so that it sits over the bottom bar. The icon is measured with
	 * UNSPECIFIED specs to get its natural height before it is laid out. The bottom margin is 55dp
	 * in pixels minus half that height; if dip2px gives 165 and the height is 120, the margin is
	 * 165 - 60 = 105 px.
	 */
	private void setMargin() {
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// 先进行测量工作
		mainTabIvFire.measure(w, h);
		// 得到组件的实际高度
		int iv_height = mainTabIvFire.getMeasuredHeight();

		int width = DensityUtil.dip2px(this, 55);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, width - iv_height / 2);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mainTabIvFire.setLayoutParams(lp);
	}

	private TextView merchant_iv_rzstatus;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_tab_main:
			switchFragment(mainFrament).commit();
			switchStatus(0);
			break;
		case R.id.main_tab_payback:
			// When isAuthenticate returns false, no transaction is made and the selected tab and
			// its styling stay as they were.
			if (RealUtils.isAuthenticate(this)) {
				switchFragment(payBackFragment).commit();
				switchStatus(1);
			}
			break;
		case R.id.main_tab_trade:
			if (RealUtils.isAuthenticate(this)) {
				switchFragment(tradeFragment).commit();
				switchStatus(2);
			}
			break;
		case R.id.main_tab_iv_fire:
			// Uses the same level test as setTv_vip_level: an empty custLevel, "02" or "04" opens
			// ShareActivity, and any other value only shows a toast.
			if (TextUtils.isEmpty(User.custLevel) || User.custLevel.equals("02") || User.custLevel.equals("04")) {
				startActivity(new Intent(this, ShareActivity.class));
			} else {
				T.ss(getString(R.string.please_update_vip));
			}
			break;
		case R.id.main_tab_mine:
			switchFragment(mineFragment).commit();
			switchStatus(3);
			break;
		case R.id.merchant_ll_account_record:
			startActivity(new Intent(this, AccountYinActivity.class));
			mDrawerLayout.closeDrawer(main_left_drawer_layout);

			break;
		case R.id.merchant_ll_mine_balance:
			startActivity(new Intent(this, AccountBalanceActivity.class));
			mDrawerLayout.closeDrawer(main_left_drawer_layout);

			break;
		case R.id.merchant_ll_mine_safe:
			// Nothing happens when isFastClick reports true, which stops repeated taps from
			// starting the activity twice.
			if (!Utils.isFastClick()) {
				if (RealUtils.isAuthenticate(MainTabActivity.this)) {
					startActivity(new Intent(this, CreditCardBagActivity.class));
					mDrawerLayout.closeDrawer(main_left_drawer_layout);
				}
			}
			break;
		case R.id.merchant_ll_paypwd:
			if (!Utils.isFastClick()) {
				// An empty payPwd or the literal text "null" counts as no password. The
				// first-setting screen is opened and the break skips the dialog below.
				if (TextUtils.isEmpty(User.payPwd) || User.payPwd.equals("null")) {
					startActivity(new Intent(this, SetPayPwdActivity.class).putExtra("firstSetting", true).setAction("03"));
					mDrawerLayout.closeDrawer(main_left_drawer_layout);
					break;

				}

				// With a password already set, the dialog shows the account and a hint. The
				// positive button (fix_pwd) calls onClick with confirm true and opens
				// ResetPayPwdActivity in update mode; the negative button (forget_pwd) opens
				// ForgetPayPwdActivity.
				new BaseDialog(this, 0, getString(R.string.rememberpwd_account) + User.uAccount + "\n"
						+ getString(R.string.rememberpwd_pwd_tpis), new BaseDialog.OnCloseListener() {

					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							startActivity(new Intent(MainTabActivity.this, ResetPayPwdActivity.class)
									.putExtra("isUpdate", true).putExtra("title", getString(R.string.fix_pwd)));
						} else {
							startActivity(new Intent(MainTabActivity.this, ForgetPayPwdActivity.class));
						}
						mDrawerLayout.closeDrawer(main_left_drawer_layout);
					}

				}).setNegativeButton(getString(R.string.forget_pwd))
						.setPositiveButton(getString(R.string.fix_pwd)).show();
			}
			break;
		case R.id.merchant_ll_mine_cardbag:
			if (!Utils.isFastClick()) {
				if (RealUtils.isAuthenticate(MainTabActivity.this)) {
					startActivity(new Intent(this, MineCardBagActivity.class));
					mDrawerLayout.closeDrawer(main_left_drawer_layout);
				}
			}
			break;
		case R.id.tv_login_out:
			Utils.loginOut(MainTabActivity.this);
			break;
		}
	}

	/**
	 * Hides the current fragment and adds or shows the target one.
	 */
	private FragmentTransaction switchFragment(Fragment targetFragment) {
		// A fragment not yet added is added under its class name as its tag, after the current one
		// is hidden; an added one is shown and the current one hidden. The caller must commit the
		// returned transaction. currentFragment is updated at once, before the commit.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (!targetFragment.isAdded()) {
			if (currentFragment != null) {
				transaction.hide(currentFragment);
			}
			transaction.add(R.id.frame_content, targetFragment, targetFragment.getClass().getName());
		} else {
			transaction.hide(currentFragment).show(targetFragment);
		}
		currentFragment = targetFragment;
		return transaction;
	}

	@Override
	protected void onResume() {
		super.onResume();

		//交易，用户，回款界面刷新用户信息
		if (tradeFragment != null && tradeFragment.isFragmentShow()) {
			tradeFragment.reFreshStatus();
		} else if (mineFragment != null && mineFragment.isFragmentShow()) {
			mineFragment.reFreshStatus();
		} else if (payBackFragment != null && payBackFragment.isFragmentShow()) {
			payBackFragment.reFreshStatus();
		}
	}

	/**
	 * Gives the selected tab its pressed drawable, the maintab_true animation and app_color text.
	 * Every other tab gets its normal drawable, maintab_false and text_black. A position outside 0
	 * to 3 resets all four tabs.
	 */
	private void switchStatus(int position) {
		for (int i = 0; i < listWidget.size(); i++) {
			if (i == position) {
				listWidget.get(i).getImageView()
						.setImageDrawable(getResources().getDrawable(imageRePress[i]));
				listWidget.get(i).getImageView().startAnimation(maintab_true);
				listWidget.get(i).getTextView().setTextColor(getResources().getColor(R.color.app_color));
			} else {
				listWidget.get(i).getImageView()
						.setImageDrawable(getResources().getDrawable(imageReNormal[i]));
				listWidget.get(i).getImageView().startAnimation(maintab_false);
				listWidget.get(i).getTextView().setTextColor(getResources().getColor(R.color.text_black));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of the back key is caught, so the matching ACTION_UP goes to super as
		// usual.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitApp();
			// Returning false without calling super keeps the default back handling from closing
			// the activity on the first press.
			return false;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	private void exitApp() {
		// First press: set the flag, show the quit_app toast and schedule the reset. A second
		// press within 2000 ms calls onBackPressed and then AppManager.AppExit.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.quit_app, Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			onBackPressed();
			AppManager.getAppManager().AppExit(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Makes the mine tab clickable again when the activity receives a new intent; the new
		// intent itself is not read.
		mainTabMine.setClickable(true);
	}

	/**
	 * Holder for one tab's icon and label; switchStatus reaches it through listWidget by index.
	 */
	class MainView {
		private ImageView imageView;
		private TextView textView;

		public void setImageView(ImageView imageView) {
			this.imageView = imageView;
		}

		public void setTextView(TextView textView) {
			this.textView = textView;
		}

		public ImageView getImageView() {
			return imageView;
		}

		public TextView getTextView() {
			return textView;
		}

	}

}
