package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telnevel.xinyongka.activity.LoginActivity;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.MobileReigstActivity;
import com.telnevel.xinyongka.view.ValidationCode;
import com.telnevel.xinyongka.zhzhttp.OkHttpListener;
import com.telnevel.xinyongka.zhzhttp.OkHttpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import standin.Server;

/** Shared set-up of the app's tests: one server stand-in, the settings, and the app's own log-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static Server server;
    /**
     * Every fresh mobile, card and ID number draws from this one counter, whose start varies per
     * run. Values never repeat within a run.
     */
    private static int next = (int) (System.nanoTime() % 1000000);

    @Before
    public void settings() {
        // Created once and kept for the whole run, so accounts from earlier tests remain on it.
        // That is why each test uses fresh numbers.
        if (server == null) server = new Server(0);
        // Set again before every test, pointing both URLs at the same server.
        System.setProperty("root.url", server.root());
        System.setProperty("rl.url", server.root());
        System.setProperty("location.province", "北京市");
        System.setProperty("location.city", "北京市");
        System.setProperty("location.district", "朝阳区");
        System.setProperty("location.street", "建国路");
    }

    /** Lets the requests still in flight answer within this test, not in the next one's main looper. */
    @org.junit.After
    public void drain() {
        settle();
    }

    /** Waits until the app has no request in flight and their answers have reached the screens. */
    protected static void settle() {
        try {
            Field f = OkHttpUtil.class.getDeclaredField("client");
            f.setAccessible(true);
            // client is a static field, hence get(null).
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
            await(() -> {
                // Once the queue is empty, the looper is idled to deliver posted answers. The
                // count is then read again, because a delivered answer may start another request.
                if (d.runningCallsCount() + d.queuedCallsCount() > 0) return false;
                shadowOf(Looper.getMainLooper()).idle();
                return d.runningCallsCount() + d.queuedCallsCount() == 0;
            });
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A mobile number no test has used yet. */
    protected static String newMobile() {
        return String.format("138%08d", next++);
    }

    /** Idles the main looper until the condition holds (server answers come on OkHttp's threads). */
    protected static void await(BooleanSupplier done) {
        // The wait is 10 s of real time, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets OkHttp's threads progress between looper idles.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The content of the pop-up window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};

    /** Types the digits on the pay-password keypad pop-up. */
    protected static void keypad(String digits) {
        // Each digit indexes KEYS directly. A non-digit character falls outside the array.
        for (char c : digits.toCharArray()) popup().findViewById(KEYS[c - '0']).performClick();
    }

    /** Taps "next" on a pay screen, types the pay password on the keypad pop-up, then waits for the screen to close. */
    protected static void pay(Activity r, String pwd) {
        // click() spaces only the taps it made itself. tapGap also covers taps made straight
        // through performClick, such as an earlier keypad.
        tapGap();
        click(r, R.id.btn_creditcheck_next);
        keypad(pwd);
        await(r::isFinishing);
    }

    /** Posts one of the app's requests with the logged-in session, as its screens do; returns REP_BODY. */
    protected static JSONObject post(String url, String... kv) {
        HashMap<String, String> p = new HashMap<>();
        // kv holds key, value pairs. An odd count throws on the missing value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        JSONObject[] r = {null};
        OkHttpUtil.post(RuntimeEnvironment.getApplication(), url, p, new OkHttpListener() {
            public void onStart() { }
            public void onSuccess(JSONObject j) { r[0] = j.optJSONObject("REP_BODY"); }
            public void onFailure(Object e) { }
            public void onFinish() { }
        });
        // A failure or a reply without REP_BODY leaves r[0] null, so the test ends by timing out.
        await(() -> r[0] != null);
        // Any RSPCOD other than "000000" fails, with the whole body as the message.
        assertEquals(r[0].toString(), "000000", r[0].optString("RSPCOD"));
        return r[0];
    }

    private static long lastClick;

    /** Taps a view the way a person does: never twice within Utils.isFastClick's 500 ms (real time). */
    protected static void click(Activity a, int id) {
        // 510 is 500 plus a 10 ms margin. With the last click 200 ms ago, this sleeps 310 ms.
        long wait = lastClick + 510 - System.currentTimeMillis();
        if (wait > 0) try { Thread.sleep(wait); } catch (InterruptedException e) { throw new RuntimeException(e); }
        lastClick = System.currentTimeMillis();
        View v = a.findViewById(id);
        v.performClick();
    }

    /** The text the picture code shows (a person reads it off the screen). */
    protected static String pictureCode(ValidationCode v) {
        try {
            Field f = ValidationCode.class.getDeclaredField("code");
            f.setAccessible(true);
            return (String) f.get(v);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Registers a new account through the register screen and returns its mobile. */
    protected static String register() {
        return register("");
    }

    /** As register(), with an invite code (a referrer's custId) typed into the register screen. */
    protected static String register(String invite) {
        return register(start(MobileReigstActivity.class), invite);
    }

    /** Fills the register screen given with a new mobile and the codes, submits, and returns the mobile. */
    protected static String register(Activity a, String invite) {
        String mobile = newMobile();
        type(a, R.id.reg_et_mobile, mobile);
        type(a, R.id.reg_et_invite, invite);
        type(a, R.id.reg_et_imgcode, pictureCode((ValidationCode) a.findViewById(R.id.reg_validationCode)));
        click(a, R.id.reg_btn_getverify);
        // The server records the code only after the request is handled, so the code is read under
        // the same type only once it exists.
        await(() -> server.smsCode(mobile, "01") != null);
        type(a, R.id.reg_et_smscode, server.smsCode(mobile, "01"));
        click(a, R.id.reg_btn_register);
        await(a::isFinishing);
        return mobile;
    }

    /** Logs in through the log-in screen with the picture and SMS codes (a fresh one on a re-login); returns the screen (on a status-3 log-in its dialog is up). */
    protected static LoginActivity login(String mobile) {
        LoginActivity a = start(LoginActivity.class);
        while (shadowOf(a).getNextStartedActivity() != null) ; // screens started before don't end the wait below
        logIn(a, mobile);
        // A log-in ends in one of three ways: a new screen, this screen closing, or the status
        // dialog.
        await(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing()
                || org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.telnevel.xinyongka.dialog.BaseDialog);
        return a;
    }

    /** On the log-in screen given: types the mobile and the picture code, asks for a fresh SMS code, types it and logs in. */
    protected static void logIn(Activity a, String mobile) {
        type(a, R.id.et_login_username, mobile);
        type(a, R.id.verifycode_message, pictureCode((ValidationCode) a.findViewById(R.id.validationCode_message)));
        // The previous code is kept so that a re-login waits for a new code rather than typing the
        // old one.
        String old = server.smsCode(mobile, "02");
        click(a, R.id.btn_getverify);
        await(() -> server.smsCode(mobile, "02") != null && !server.smsCode(mobile, "02").equals(old));
        type(a, R.id.et_login_pwd_message, server.smsCode(mobile, "02"));
        click(a, R.id.btn_next_step);
    }

    /** A new account, logged in, with the main screen it reaches. */
    protected static MainTabActivity loggedIn() {
        LoginActivity a = login(register());
        // The screen started by the log-in is opened with its own intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /** Binds a new ICBC debit card for the logged-in real-named user on BindBankCardActivity (action "1"); returns its number. */
    protected static String bindDebitCard() {
        return bindDebitCard("622202");
    }

    /** The same with a debit card of the bank whose card-number prefix is given (stubs/server/standin/Data.java). */
    protected static String bindDebitCard(String prefix) {
        // The number is prefix + "0" + 12 digits: 622202 and 42 give 6222020000000000042, 19
        // digits.
        String no = String.format("%s0%012d", prefix, next++);
        // The intent's action selects the screen's mode.
        com.telnevel.xinyongka.activity.BindBankCardActivity a = start(com.telnevel.xinyongka.activity.BindBankCardActivity.class, new Intent("1"));
        type(a, R.id.kuaije_addcard_tv_bankcard, no);
        type(a, R.id.kuaije_addcard_tv_phone, newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        // The bank lookup fills this text. Confirming before it arrives would submit without a
        // card type.
        await(() -> ((TextView) a.findViewById(R.id.kuaije_addcard_tv_type)).length() > 0);
        tapGap();
        click(a, R.id.kuaije_addcard_btn_comfirm);
        await(a::isFinishing);
        return no;
    }

    /** Binds a new ICBC credit card (SMS code, CVN2 123, expiry 12/30, statement day 1, repayment day 28) after bindDebitCard(); returns its number. */
    protected static String bindCreditCard() {
        // "6253300" plus 12 digits gives a 19-digit number.
        String no = String.format("6253300%012d", next++), phone = newMobile();
        com.telnevel.xinyongka.activity.BindBankCardActivity a = start(com.telnevel.xinyongka.activity.BindBankCardActivity.class, new Intent("0"));
        type(a, R.id.kuaije_addcard_tv_bankcard, no);
        type(a, R.id.kuaije_addcard_tv_phone, phone);
        click(a, R.id.kuaije_addcard_tv_type);
        await(() -> a.findViewById(R.id.ll_credit_card_msgcode).isShown());
        tapGap();
        click(a, R.id.btn_mobile_verify_getverify);
        // Wait for the "sent" toast before reading the code from the server.
        await(() -> a.getString(R.string.sended).equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_login_pwd_message, server.smsCode(phone, "04"));
        type(a, R.id.kuaije_addcard_tv_cvn2, "123");
        type(a, R.id.kuaije_addcard_tv_vailatedate, "1230");
        tapGap();
        click(a, R.id.kuaije_addcard_btn_comfirm);
        Activity b = start(com.telnevel.xinyongka.activity.BindBankCardNextActivity.class, shadowOf(a).getNextStartedActivity());
        type(b, R.id.bind_card_zhangdan, "1");
        type(b, R.id.bind_card_huankuan, "28");
        tapGap();
        click(b, R.id.kuaije_addcard_btn_comfirm);
        await(b::isFinishing);
        return no;
    }

    /** A valid ID number (check digit right) no test has used yet. */
    protected static String newIdNo() {
        // The 14-digit prefix ends in the birth date 19491231, matching the front scan in
        // scanIdCard. %1000 makes the sequence part repeat every 1000 draws.
        String s = String.format("11010519491231%03d", next++ % 1000);
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        // This is the ID check digit: weighted sum mod 11, mapped through this table. For sequence
        // 000 the sum is 163, 163 % 11 = 9, which maps to '3', giving 110105194912310003.
        return s + "10X98765432".charAt(sum % 11);
    }

    /** Clicks an ID-photo view, scans a card with this name and ID number (white front, then back) and hands the caller MyIDCardActivity's result. */
    protected static void scanIdCard(Activity caller, int view, String name, String idNo) {
        click(caller, view);
        Intent scan = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The same start is also queued as a plain started screen. Popping it here keeps a later
        // getNextStartedActivity from returning it.
        shadowOf(caller).getNextStartedActivity();
        com.telnevel.xinyongka.activity.idcard.MyIDCardActivity s = start(com.telnevel.xinyongka.activity.idcard.MyIDCardActivity.class, scan);
        // 86x54 keeps the card ratio. The front is made white, and the back stays as created.
        android.graphics.Bitmap front = android.graphics.Bitmap.createBitmap(86, 54, android.graphics.Bitmap.Config.ARGB_8888),
                back = android.graphics.Bitmap.createBitmap(86, 54, android.graphics.Bitmap.Config.ARGB_8888);
        front.eraseColor(android.graphics.Color.WHITE);
        // The front must be detected before the back.
        s.onCardDetected(new com.sensetime.idcard.IDCard(name, "女", "汉", "1949", "12", "31", "北京市朝阳区建国路1号", idNo), front, front, null);
        s.onCardDetected(new com.sensetime.idcard.IDCard("北京市公安局朝阳分局", "2010.01.01-2030.01.01"), back, back, null);
        // The scanner's result is handed back as the caller's onActivityResult.
        shadowOf(caller).receiveResult(scan, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** On step 2: takes the hand-held photo (a JPEG written where the camera intent asks), then submits. */
    protected static void holdPhotoAndSubmit(Activity a) {
        // Registered under the MediaStore authority "media".
        Robolectric.setupContentProvider(Media.class, "media");
        click(a, R.id.btn_hold_bca_front);
        Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        // The camera intent's output uri is turned into a file path.
        java.io.File f = new java.io.File(((android.net.Uri) cam.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        f.getParentFile().mkdirs();
        try {
            // A real 64x48 JPEG, so the photo file can be decoded like a camera's.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        click(a, R.id.btn_bca_next);
    }

    /** The system's media provider as far as a camera intent's file output needs it (a scanned file keeps its uri). */
    public static class Media extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            // The path given in arg is returned as a file uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return null; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** A new account, logged in, that passed the real-name check through the app's screens (server authStatus 2); returns its mobile. */
    protected static String realNamed() {
        return realNamed("");
    }

    /** As realNamed(), registered with an invite code. */
    protected static String realNamed(String invite) {
        String mobile = register(invite);
        login(mobile);
        // The log-in sets User.uAccount, which step 1 is started with.
        holdPhotoAndSubmit(startNext(realNameStep1(new Intent().putExtra("mobile", com.telnevel.xinyongka.bean.User.uAccount), "张三", newIdNo())));
        // Status 2 is reached only after the server has handled the submission.
        await(() -> com.telnevel.xinyongka.bean.User.uStatus == 2);
        return mobile;
    }

    /** Starts the screen the given one started last, with its intent. */
    protected static Activity startNext(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        try {
            // The screen class is taken from the started intent's component.
            return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Real-name step 1 started with the intent given: scans a card with this name and ID, types the e-mail, clicks next; returns step 1. */
    protected static Activity realNameStep1(Intent step1, String name, String idNo) {
        Activity a = start(com.telnevel.xinyongka.activity.RealNameAuthenticationMessageActivity.class, step1);
        scanIdCard(a, R.id.rn_iv_front, name, idNo);
        type(a, R.id.rn_et_email, "zs@example.com");
        // The location must be filled before next is tapped.
        await(() -> ((TextView) a.findViewById(R.id.rn_tv_location)).length() > 0);
        click(a, R.id.rn_btn_next);
        return a;
    }

    /** Sets the logged-in user's pay password on SetPayPwdActivity (SMS code, digits twice), then User.payPwd. */
    protected static void payPassword(String sixDigits) {
        com.telnevel.xinyongka.activity.SetPayPwdActivity a = start(com.telnevel.xinyongka.activity.SetPayPwdActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.telnevel.xinyongka.activity.SetPayPwdActivity.class)
                        .putExtra("firstSetting", true).setAction("03"));
        // The count taken before the tap means any new toast ends the wait, whatever its text.
        int toasts = ShadowToast.shownToastCount();
        tapGap();
        click(a, R.id.btn_mobile_verify_getverify);
        await(() -> ShadowToast.shownToastCount() > toasts);
        type(a, R.id.et_mobile_verify_phoneverify, server.smsCode(com.telnevel.xinyongka.bean.User.uAccount, "03"));
        type(a, R.id.set_paypwd_security_tv, sixDigits);
        // Typed twice: once as the entry and once as the confirmation.
        type(a, R.id.set_paypwd_security_tv, sixDigits);
        await(a::isFinishing);
        // User.payPwd changes only after the profile is refreshed from the server.
        com.telnevel.xinyongka.global.MApplication.refreshUserInfo(a, null);
        String md5 = com.telnevel.xinyongka.encrypt.MD5Util.generatePassword(sixDigits);
        await(() -> md5.equals(com.telnevel.xinyongka.bean.User.payPwd));
        // Leaves the caller free to make a guarded tap straight away.
        tapGap();
    }

    /** Lets Utils.isFastClick's 500 ms (real time) pass, so the next guarded tap is not taken as a double tap. */
    protected static void tapGap() {
        try { Thread.sleep(500); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }
}
