/*
 * Launch screen that prepares device data and, after a 1.5-second delay, routes to the guide page,
 * the login page or an automatic login. onCreate records the device ID, local IPv4 address and
 * screen size in MApplication, starts location, and loads saved login data from
 * MApplication.mSharedPref. The timer task runs on the Timer thread and hands automatic login to
 * the handler, which calls login on the main thread. login needs a saved password, a network and
 * non-empty province and city. On success it fills the static User fields, rewrites the saved
 * preferences and opens MainTabActivity if RealUtils accepts the account; most failures fall back
 * to LoginActivity.
 */
package com.telnevel.xinyongka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.telnevel.xinyongka.R;
import com.telnevel.xinyongka.baiduLBS.BDLocation;
import com.telnevel.xinyongka.base.BaseActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.CustomEventCommit;
import com.telnevel.xinyongka.utils.FileUtil;
import com.telnevel.xinyongka.utils.RLog;
import com.telnevel.xinyongka.utils.RealUtils;
import com.telnevel.xinyongka.utils.T;
import com.telnevel.xinyongka.utils.Utils;
import com.telnevel.xinyongka.zhzhttp.BasicResponse;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Defaults to true when the key was never stored, so a fresh install shows the guide page
     * once.
     */
    private boolean isFirstLogin;
    private Timer timer;
    private DisplayMetrics displayMeterMetrics;
    private MApplication mApplication;
    private TimerTask task;
    private String custid;
    private String custmobile;
    /**
     * province and city are set from saved preferences in onCreate and from the location callback.
     * login sends whatever they hold when it runs, and refuses if either is empty.
     */
    private String province;
    private String city;
    private String addrDetail;
    private BDLocation mBDLocation;
    /**
     * Saved login password; null or the literal text "null" means no automatic login.
     */
    private String userPwd;

    /**
     * Created on the main thread, so a message sent from the timer thread runs login there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            login();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mApplication = (MApplication) getApplication();
        RLog.setEnableLog(false);
        getDeviceId_2();
        initLocation();
        isFirstLogin = MApplication.mSharedPref.getSharePrefBoolean("isFirstLogin", true);//是否第一次登录
        custid = MApplication.mSharedPref.getSharePrefString("custid");//用户id
        custmobile = MApplication.mSharedPref.getSharePrefString("usrMobile");//用户手机号
        province = MApplication.mSharedPref.getSharePrefString("province");//省
        city = MApplication.mSharedPref.getSharePrefString("city");//城市
        userPwd = MApplication.mSharedPref.getSharePrefString("loginPassWord", null);//用户密码
        // First non-loopback IPv4 address, or empty if none is found.
        mApplication.setDeviceIP(getLocalHostIp());
        getScreenWidthAndHeight();//屏幕宽高
        // Creates the project folder, with any missing parents, if it does not exist yet.
        File folder = new File(FileUtil.PRJECT_PATH);//项目路径
        if (!folder.exists()) {
            folder.mkdirs();//建立文件夹
        }
        startTimer();
    }

    /**
     * 延迟1.5秒
     */
    private void startTimer() {
        // A fresh Timer per launch; its single task fires once after 1500 ms.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread: startActivity and finish are called here directly,
                // while the login path goes through handler.
                if (isFirstLogin) {//如果第一次登录，从引导页开始
                    MApplication.mSharedPref.putSharePrefBoolean("isFirstLogin", false);//把这个值设置成不是第一次登录
                    startActivity(new Intent(SplashActivity.this, GuidePageActivity.class));//进入引导页
                    finish();
                } else if (TextUtils.isEmpty(userPwd) || userPwd.equals("null")) {//登录信息为空或者登录信息为字符串null,无法自动登录,跳到登录页
                    goLogin();
                }
                else{
                    // Without a network the saved credentials cannot be checked, so the login page
                    // opens instead.
                    if (Utils.isNetworkAvailable(SplashActivity.this)) {
                        handler.sendEmptyMessage(0);//发送消息
                    }else{
                        goLogin();
                    }
                }
            }

        };
        timer.schedule(task, 1500);//一个Timer用来定时执行TimerTask,延迟一定时间以后任务
    }

    /**
     * Every fallback path ends here: it opens LoginActivity and finishes, so Back does not return
     * to the splash.
     */
    private void goLogin(){
        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
        finish();
    }
    private void login(){
        // Location is required. With either province or city empty the user is asked to turn on
        // location, a gpsErro event is recorded, and the login page opens.
        if (!(TextUtils.isEmpty(city)|| TextUtils.isEmpty(province))) {
            HashMap<String, String> params = new HashMap<>();
            // The saved password is sent as stored. addrDetail is never loaded from preferences,
            // so it is null until the location callback reports.
            params.put("custPwd", userPwd);//密码
            params.put("loginType", "1");//登录类型
            params.put("usrMobile", custmobile);//用户名
            params.put("provinceId",province);
            params.put("cityId",city);
            params.put("addrDetail", addrDetail);
            OkHttpUtil.post(SplashActivity.this, Urls.LOGIN, params, new OkHttpListener() {
                @Override
                public void onSuccess(JSONObject jsonObjectObj) {
                    RLog.json("LOGIN",jsonObjectObj);
                    try {
                        BasicResponse r = new BasicResponse(jsonObjectObj).getResult();
                        if (r.isSuccess()) {
                            JSONObject obj = r.getJsonBody();
                            User.uId = obj.optString("custId");//用户id
                            User.uAccount = obj.optString("usrMobile");//用户手机号
                            User.idcardNo = obj.optString("usrIdno");//用户身份证号
                            User.ucustPwd = obj.optString("custPwd");//用户密码
                            User.uStatus=obj.optInt("authStatus");//审核状态
                            User.activCode=r.getJsonBody().optString("activCode");
                            User.custAmt=obj.optString("custAmt");//余额
                            User.sysNowTime=obj.optString("sysNowTime");//系统现在时间
                            // The server may send the text "null"; such values become empty
                            // strings.
                            User.uName=r.getJsonBody().optString("custName").equals("null")?"":r.getJsonBody().optString("custName");;//用户名
                            User.idcardNo=r.getJsonBody().optString("usrIdno").equals("null")?"":r.getJsonBody().optString("usrIdno");;//身份证号
                            User.payPwd= r.getJsonBody().optString("payPwd").equals("null")?"":r.getJsonBody().optString("payPwd");//支付密码
                            String usrRzdesc= r.getJsonBody().optString("usrRzdesc").equals("null")?"":r.getJsonBody().optString("usrRzdesc");//认证描述
                            User.province=province;
                            User.city=city;
                            JSONObject levelInf = obj.optJSONObject("levelInf");//会员信息
                            if(levelInf!=null){
                                User.memberEndTime=levelInf.optString("endTime");//会员结束时间
                                User.memberStartTime=levelInf.optString("startTime");//会员开始时间
                                User.custLevel=levelInf.optString("level");//会员级别
                            }
                            // An account other than the stored one wipes all saved preferences
                            // before the new values are written below.
                            if (!User.uAccount.equals(custmobile)) {//数据不对则清除
                                MApplication.mSharedPref.clear();
                            }
                            // getJSONObject and getString throw JSONException if REP_HEAD or SIGN
                            // is absent. The catch below then ends the callback with the User
                            // fields already filled but nothing saved and no navigation.
                            String sign = jsonObjectObj.getJSONObject("REP_HEAD").getString("SIGN");//签名
                            MApplication.mSharedPref.putSharePrefString("key", sign);//加SIGN
                            MApplication.mSharedPref.putSharePrefString("custid", User.uId);//用户id
                            MApplication.mSharedPref.putSharePrefString("usrMobile", User.uAccount);//用户手机号
                            MApplication.mSharedPref.putSharePrefString("province", User.province);//省
                            MApplication.mSharedPref.putSharePrefString("city", User.city);//城市
                            MApplication.mSharedPref.putSharePrefString("addrDetail", addrDetail);//详细地址
                            // The password is saved again so the next launch can log in
                            // automatically.
                            MApplication.mSharedPref.putSharePrefString("loginPassWord", userPwd);//存登录密码
                            User.login = true;
                            // Only when RealUtils accepts the authentication text does this screen
                            // open MainTabActivity and close.
                            if (RealUtils.isAuthenticateLogin(SplashActivity.this, usrRzdesc)) {//判断是否是实名登录
                                    startActivity(new Intent(SplashActivity.this, MainTabActivity.class));
                                finish();
                            }
                        }else {
                            // Code A00001 goes straight to the login page; any other failure code
                            // shows the server message first.
                            if (r.getRSPCOD().equals("A00001")){
                                goLogin();
                            }else {
                                T.ss(r.getMsg());
                                goLogin();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Object object) {
                    // Any transport failure shows the error text and falls back to manual login.
                    T.ss(getString(R.string.net_erro)+object.toString());
                    goLogin();
                }

                @Override
                public void onStart() {
                    if (mActivity != null) {
                        showLoadingDialog();
                    }
                }

                @Override
                public void onFinish() {
                    if (mActivity != null) {
                        dismissLoadingDialog();
                    }
                }
            });
        } else {
            T.ss(SplashActivity.this,getString(R.string.open_GPS));
            CustomEventCommit.commit(SplashActivity.this,"gpsErro",getString(R.string.login));
            goLogin();
        }
    }

    /**
     * 描述：获取屏幕宽高 注释:.
     */
    private void getScreenWidthAndHeight() {
        displayMeterMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(
                displayMeterMetrics);
        mApplication.setScreenWidth(displayMeterMetrics.widthPixels);//屏幕宽度
        mApplication.setScreenHeight(displayMeterMetrics.heightPixels);//屏幕高度
    }

    @Override
    protected void onPause() {
        super.onPause();
        // purge only removes cancelled tasks from the timer's queue, so the pending launch task
        // still runs while the activity is paused.
        timer.purge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel discards the launch task if it has not run yet and ends the timer thread.
        timer.cancel();
        mBDLocation.stopLocation();
    }

    /**
     * 获取设备唯一ID.
     */
    private void getDeviceId_2() {
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        mApplication.setDeviceId(deviceId);
    }

    /**
     * 获取ip地址
     */
    public String getLocalHostIp() {
        // Interfaces and addresses are scanned in enumeration order, and the first non-loopback
        // IPv4 address wins. With none, or on SocketException, the empty string is returned.
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            for (; en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                // 得到每一个网络接口绑定的所有ip
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                for (; inet.hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipaddress = ip.getHostAddress();
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ipaddress;
    }

    /**
     * 百度定位
     */
    private void initLocation() {

        // The callback only stores the reported province, city and detail address and starts no
        // request itself, so a login already sent keeps the earlier values.
        mBDLocation = new BDLocation(this, new BDLocation.BDloactionListener() {

            @Override
            public void finish(String mprovince, String mcity, String maddrDetail) {
                province = mprovince;
                city = mcity;
                addrDetail = maddrDetail;
            }

        });

    }

}
