package com.telnevel.xinyongka;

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

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.Server;

/** Shared set-up of the app's tests: one server stand-in, the settings, and the app's own log-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static Server server;
    private static int next = (int) (System.nanoTime() % 1000000);

    @Before
    public void settings() {
        if (server == null) server = new Server(0);
        System.setProperty("root.url", server.root());
        System.setProperty("rl.url", server.root());
        System.setProperty("location.province", "北京市");
        System.setProperty("location.city", "北京市");
        System.setProperty("location.district", "朝阳区");
        System.setProperty("location.street", "建国路");
    }

    /** A mobile number no test has used yet. */
    protected static String newMobile() {
        return String.format("138%08d", next++);
    }

    /** Idles the main looper until the condition holds (server answers come on OkHttp's threads). */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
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

    protected static void click(Activity a, int id) {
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
        String mobile = newMobile();
        MobileReigstActivity a = start(MobileReigstActivity.class);
        type(a, R.id.reg_et_mobile, mobile);
        type(a, R.id.reg_et_imgcode, pictureCode((ValidationCode) a.findViewById(R.id.reg_validationCode)));
        click(a, R.id.reg_btn_getverify);
        await(() -> server.smsCode(mobile, "01") != null);
        type(a, R.id.reg_et_smscode, server.smsCode(mobile, "01"));
        click(a, R.id.reg_btn_register);
        await(a::isFinishing);
        return mobile;
    }

    /** Logs in through the log-in screen with the picture and SMS codes; returns the screen. */
    protected static LoginActivity login(String mobile) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_login_username, mobile);
        type(a, R.id.verifycode_message, pictureCode((ValidationCode) a.findViewById(R.id.validationCode_message)));
        click(a, R.id.btn_getverify);
        await(() -> server.smsCode(mobile, "02") != null);
        type(a, R.id.et_login_pwd_message, server.smsCode(mobile, "02"));
        click(a, R.id.btn_next_step);
        await(() -> shadowOf(a).peekNextStartedActivity() != null || a.isFinishing());
        return a;
    }

    /** A new account, logged in, with the main screen it reaches. */
    protected static MainTabActivity loggedIn() {
        LoginActivity a = login(register());
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }
}
