/*
 * Drives the pay-password screens through the app's UI against the test server reached through
 * AppCase. Each outcome is checked by reading the password the server holds for the logged-in
 * account. typeNew() fills the old, new and confirm fields, then taps next. held() is compared
 * with MD5Util.generatePassword of the expected plain text, so the server must hold that same
 * derived form. Tests cover first setting, changing with the old password, resetting a forgotten
 * one through an SMS code, and refusals that leave the held password unchanged.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telnevel.xinyongka.activity.ForgetPayPwdActivity;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.RechargeAndWithdarwActivity;
import com.telnevel.xinyongka.activity.ResetPayPwdActivity;
import com.telnevel.xinyongka.activity.SetPayPwdActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.encrypt.MD5Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PayPasswordTest extends AppCase {
    /**
     * Six-digit passwords; NEW differs from PWD so that a change shows in held().
     */
    private static final String PWD = "135790", NEW = "246801";

    private static String held() {
        // Reads the server's copy for the account in User.uAccount, so a user must be logged in
        // first.
        return server.profile(User.uAccount).get("payPwd").getAsString();
    }

    private static void typeNew(ResetPayPwdActivity r, String old, String a, String b) {
        type(r, R.id.tv_reset_oldpwd, old);
        type(r, R.id.tv_reset_newpwd, a);
        type(r, R.id.tv_reset_newpwd2, b);
        // Only this tap submits; the three fields are typed first.
        click(r, R.id.btn_next);
    }

    @Test // 23: the drawer's row opens SetPayPwdActivity; SMS code, six digits twice, CYH0009
    public void setsFirstTime() {
        MainTabActivity m = loggedIn();
        // With no pay password yet, the drawer row starts the setting screen directly, flagged
        // firstSetting.
        click(m, R.id.merchant_ll_paypwd);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(SetPayPwdActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("firstSetting", false));
        payPassword(PWD);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Util.generatePassword(PWD), held());
    }

    @Test // 24: drawer row → BaseDialog fix_pwd → ResetPayPwdActivity(isUpdate) with the old one
    public void changesWithOldOne() {
        MainTabActivity m = loggedIn();
        payPassword(PWD);
        // Once a password exists, the same row opens a dialog instead; confirming it starts the
        // reset screen.
        click(m, R.id.merchant_ll_paypwd);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        ResetPayPwdActivity r = start(ResetPayPwdActivity.class, shadowOf(m).getNextStartedActivity());
        typeNew(r, PWD, NEW, NEW);
        // The change goes through the server, so the test waits for the screen to finish before
        // reading held().
        await(r::isFinishing);
        assertEquals(MD5Util.generatePassword(NEW), held());
    }

    @Test // 25: keypad's tv_forget_pwd → ForgetPayPwdActivity (SMS code) → ResetPayPwdActivity
    public void resetsForgotten() {
        loggedIn();
        payPassword(PWD);
        RechargeAndWithdarwActivity w = start(RechargeAndWithdarwActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RechargeAndWithdarwActivity.class).setAction("RECHARGE"));
        type(w, R.id.et_withdraw_money, "100");
        click(w, R.id.btn_creditcheck_next);
        popup().findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPayPwdActivity f = start(ForgetPayPwdActivity.class, shadowOf(w).getNextStartedActivity());
        // The toast count is taken before requesting the code, so the await below waits for a new
        // toast rather than an earlier one.
        int n = ShadowToast.shownToastCount();
        tapGap();
        click(f, R.id.btn_mobile_verify_getverify);
        await(() -> ShadowToast.shownToastCount() > n);
        // Reads the SMS code the test server issued to the account, keyed by "03".
        type(f, R.id.et_mobile_verify_phoneverify, server.smsCode(User.uAccount, "03"));
        click(f, R.id.btn_next);
        ResetPayPwdActivity r = start(ResetPayPwdActivity.class, shadowOf(f).getNextStartedActivity());
        // The forgotten path supplies no old password, so the old field is left empty.
        typeNew(r, "", NEW, NEW);
        await(r::isFinishing);
        assertEquals(MD5Util.generatePassword(NEW), held());
    }

    @Test // code before digits; weak, differing and wrong old passwords leave the held one
    public void refusesMistakes() {
        loggedIn();
        SetPayPwdActivity s = start(SetPayPwdActivity.class, new Intent().putExtra("firstSetting", true).setAction("03"));
        // Typing digits before requesting an SMS code is refused with a toast.
        type(s, R.id.set_paypwd_security_tv, PWD);
        assertEquals(s.getString(R.string.get_verification_after_operation), ShadowToast.getTextOfLatestToast());
        payPassword(PWD);
        ResetPayPwdActivity r = start(ResetPayPwdActivity.class, new Intent().putExtra("isUpdate", true));
        // A wrong old password (NEW while PWD is held) is refused; the toast is asserted right
        // after the tap, with no wait.
        typeNew(r, NEW, NEW, NEW);
        assertEquals(r.getString(R.string.code_000204), ShadowToast.getTextOfLatestToast());
        typeNew(r, PWD, NEW, "246802");
        assertEquals(r.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        // 123456 has matching fields and the right old password but is refused as too weak.
        typeNew(r, PWD, "123456", "123456");
        assertEquals(r.getString(R.string.pwd_low_num), ShadowToast.getTextOfLatestToast());
        // None of the three refusals changed the held password.
        assertEquals(MD5Util.generatePassword(PWD), held());
    }

    @Test // the change carries the old pay password to the server, which checks it: the one held before a change is refused
    public void changeChecksOldOneOnServer() {
        loggedIn();
        payPassword(PWD);
        ResetPayPwdActivity r = start(ResetPayPwdActivity.class, new Intent().putExtra("isUpdate", true));
        typeNew(r, PWD, NEW, NEW);
        await(r::isFinishing);
        ResetPayPwdActivity s = start(ResetPayPwdActivity.class, new Intent().putExtra("isUpdate", true));
        // PWD was the old password before the change, so using it as the old one now fails on the
        // server with code_000102, and held() still shows NEW.
        typeNew(s, PWD, "975310", "975310");
        awaitToast(s.getString(R.string.code_000102));
        assertEquals(MD5Util.generatePassword(NEW), held());
    }
}
