/*
 * Robolectric tests of startup and session handling: the launcher's choice among guide, log-in and
 * main screen, log-in with an SMS code, registration and the agreement, forced re-log-in after a
 * newer log-in elsewhere, log-out, the double-back exit and the log-in form's checks. splash and
 * next each consume an activity's next started intent and build its target with setup, so a test
 * chains screens by passing each built activity on. Tests steer the launcher through saved
 * preferences and the static User fields, setting or clearing them before calling splash.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.telnevel.xinyongka.activity.AccountInfoActivity;
import com.telnevel.xinyongka.activity.GuidePageActivity;
import com.telnevel.xinyongka.activity.LoginActivity;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.MobileReigstActivity;
import com.telnevel.xinyongka.activity.MyDialogActivity;
import com.telnevel.xinyongka.activity.ProtocolActivity;
import com.telnevel.xinyongka.activity.SplashActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.global.MApplication;
import com.telnevel.xinyongka.view.ValidationCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StartupLoginTest extends AppCase {

    /** Starts the launcher, lets its 1.5 s timer run and returns the screen it starts. */
    private static Intent splash() {
        // The launcher's timer only runs while await idles the looper; peek is used so the intent
        // stays queued for getNextStartedActivity.
        SplashActivity s = start(SplashActivity.class);
        await(() -> shadowOf(s).peekNextStartedActivity() != null);
        return shadowOf(s).getNextStartedActivity();
    }

    private static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails on the class name before building, so a wrong screen is reported rather than
        // constructed.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void firstStartShowsGuideThenLogIn() {
        Intent i = splash();
        assertEquals(GuidePageActivity.class.getName(), i.getComponent().getClassName());
        // With fresh preferences the launcher opens the guide.
        GuidePageActivity g = Robolectric.buildActivity(GuidePageActivity.class, i).setup().get();
        ((ViewPager) g.findViewById(R.id.guide_viewpager)).setCurrentItem(2);
        // The start button is visible once the pager is on index 2.
        assertEquals(View.VISIBLE, g.findViewById(R.id.guide_btn_start).getVisibility());
        click(g, R.id.guide_btn_start);
        next(g, LoginActivity.class);
    }

    @Test
    public void laterStartLogsInWithSavedPassword() {
        splash();
        String mobile = register();
        // Consumes the main-screen start so the splash check below reads only its own intent.
        shadowOf(login(mobile)).getNextStartedActivity();
        // Clearing uAccount shows that the launcher restores it from saved state.
        User.uAccount = null;
        assertEquals(MainTabActivity.class.getName(), splash().getComponent().getClassName());
        assertEquals(mobile, User.uAccount);
    }

    @Test
    public void logsInWithSmsCode() {
        String mobile = register();
        next(login(mobile), MainTabActivity.class);
        assertEquals(mobile, User.uAccount);
        // Log-in stores the server's custPwd under loginPassWord, the value the later-start test
        // relies on.
        assertEquals(server.profile(mobile).get("custPwd").getAsString(), MApplication.mSharedPref.getSharePrefString("loginPassWord"));
    }

    @Test
    public void registersFromLogInWithAgreement() {
        LoginActivity l = start(LoginActivity.class);
        click(l, R.id.login_register);
        MobileReigstActivity r = next(l, MobileReigstActivity.class);
        click(r, R.id.reg_tv_protocol);
        ProtocolActivity p = next(r, ProtocolActivity.class);
        assertEquals(p.getString(R.string.service_agreement_content_new), text(p, R.id.protocol_content_text));
        // register runs a separate registration; the screen r is then used to register the same
        // number again.
        String mobile = register();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, server.profile(mobile).get("usrMobile").getAsString());
        type(r, R.id.reg_et_mobile, mobile);
        // pictureCode reads the code drawn by the ValidationCode view, so the picture check passes
        // and the duplicate-number reply is what gets tested.
        type(r, R.id.reg_et_imgcode, pictureCode((ValidationCode) r.findViewById(R.id.reg_validationCode)));
        type(r, R.id.reg_et_smscode, "123456");
        click(r, R.id.reg_btn_register);
        awaitToast("该手机号已注册");
    }

    @Test
    public void newerLogInElsewhereForcesReLogIn() throws Exception {
        String mobile = register();
        ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class, shadowOf(login(mobile)).getNextStartedActivity()).setup();
        // A second CYH0002 log-in for the same number with its stored password, sent outside the
        // app, leaves the app's session the older one.
        new OkHttpClient().newCall(new Request.Builder().url(server.root() + "CYH0002.json").post(new FormBody.Builder().add("usrMobile", mobile)
                .add("loginType", "1").add("custPwd", server.profile(mobile).get("custPwd").getAsString()).build()).build()).execute().close();
        // The pause and resume come before the await, which then waits for the dialog screen the
        // main screen starts.
        c.pause().resume();
        await(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        MyDialogActivity d = next(c.get(), MyDialogActivity.class);
        assertEquals(d.getString(R.string.login_other_device), text(d, R.id.dialog_tv_msg));
        click(d, R.id.dialog_btn_confirm);
        next(d, LoginActivity.class);
        // Confirming the dialog clears the logged-in account.
        assertNull(User.uAccount);
    }

    @Test
    public void logOutEndsAutoLogIn() {
        AccountInfoActivity a = start(AccountInfoActivity.class);
        // With no user logged in, btn_next on the account page opens log-in.
        click(a, R.id.btn_next);
        next(a, LoginActivity.class);
        MainTabActivity m = loggedIn();
        // settle lets the main screen's startup requests finish before the log-out click.
        settle();
        click(m, R.id.tv_login_out);
        next(m, LoginActivity.class);
        assertNull(User.uAccount);
        // Log-out saves the empty string as the password, so no saved password remains for the
        // launcher.
        assertEquals("", MApplication.mSharedPref.getSharePrefString("loginPassWord"));
        // With isFirstLogin false the guide is skipped, so the launcher's choice shows whether
        // log-out ended automatic log-in.
        MApplication.mSharedPref.putSharePrefBoolean("isFirstLogin", false);
        assertEquals(LoginActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainTabActivity m = loggedIn();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        m.dispatchKeyEvent(back);
        assertEquals(m.getString(R.string.quit_app), ShadowToast.getTextOfLatestToast());
        // idleFor advances the main looper's clock two seconds, so the second press falls outside
        // the window and only shows the prompt again; the third, straight after, finishes the
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        m.dispatchKeyEvent(back);
        assertFalse(m.isFinishing());
        m.dispatchKeyEvent(back);
        assertTrue(m.isFinishing());
    }

    @Test
    public void logInMistakes() {
        // Clearing location.city removes the location AppCase set, so the third attempt stops at
        // the location check.
        System.clearProperty("location.city");
        LoginActivity a = start(LoginActivity.class);
        // Idles the looper once so the screen's startup work has run before the first click.
        await(() -> true);
        click(a, R.id.btn_next_step);
        // The checks run in order: empty mobile, then the wrong picture code "#", then missing
        // location.
        assertEquals(a.getString(R.string.input_mobile), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_login_username, newMobile());
        type(a, R.id.verifycode_message, "#");
        click(a, R.id.btn_next_step);
        assertEquals(a.getString(R.string.image_verification_code_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.verifycode_message, pictureCode((ValidationCode) a.findViewById(R.id.validationCode_message)));
        type(a, R.id.et_login_pwd_message, "123456");
        click(a, R.id.btn_next_step);
        assertEquals(a.getString(R.string.open_GPS), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endedSessionWithoutMainScreenOpensLogIn() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // With no session, getChuxuCard makes the application start log-in; a start from the
        // application context needs FLAG_ACTIVITY_NEW_TASK, which is asserted.
        MApplication.getChuxuCard();
        settle();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String mobile = register();
        login(mobile);
        // Ends the app's session with a newer log-in elsewhere, as in
        // newerLogInElsewhereForcesReLogIn.
        new OkHttpClient().newCall(new Request.Builder().url(server.root() + "CYH0002.json").post(new FormBody.Builder().add("usrMobile", mobile)
                .add("loginType", "1").add("custPwd", server.profile(mobile).get("custPwd").getAsString()).build()).build()).execute().close();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above drained earlier starts on the application shadow, so the intent read next
        // comes from this call.
        MApplication.getChuxuCard();
        settle();
        i = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
