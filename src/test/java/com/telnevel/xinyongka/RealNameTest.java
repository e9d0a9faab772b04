/*
 * Robolectric tests of the real-name verification flow: which screens open step 1, the ID card
 * scan filling step 1's fields and images, and the submission through step 2 with its outcome read
 * back from User and the server profile. step1 is the shared check that an activity's next start
 * is step 1 carrying the logged-in account as "mobile". The tests chain screens through helpers
 * from AppCase, waiting with await or awaitToast wherever the server answers asynchronously.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevel.xinyongka.activity.AccountInfoActivity;
import com.telnevel.xinyongka.activity.LoginActivity;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.RealNameAuthenticationMessageActivity;
import com.telnevel.xinyongka.bean.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends AppCase {
    /**
     * Consumes the next started intent from the activity's shadow, so two calls on one activity
     * check two separate starts; the intent is returned so callers can read further extras such as
     * isLogin.
     */
    private static Intent step1(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(RealNameAuthenticationMessageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(User.uAccount, i.getStringExtra("mobile"));
        return i;
    }

    @Test // the unverified-user prompt and the account page open step 1
    public void step1FromPromptAndAccountInfo() {
        MainTabActivity m = loggedIn();
        click(m, R.id.main_tab_payback);
        // For a user not yet verified, the payback tab opens this dialog, whose text must match
        // exactly.
        assertEquals("您还未实名认证，是否去认证？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        step1(m);
        AccountInfoActivity a = start(AccountInfoActivity.class);
        click(a, R.id.ll_realname);
        step1(a);
        // The account page hands off to step 1 and finishes itself.
        assertTrue(a.isFinishing());
    }

    @Test // one scan reads the front, then the back; step 1 fills name, ID and address and takes both images
    public void scansIdCard() {
        loggedIn();
        // Step 1 is started directly with the mobile extra that step1 asserts the real starts
        // supply.
        Activity s1 = start(RealNameAuthenticationMessageActivity.class, new Intent().putExtra("mobile", User.uAccount));
        scanIdCard(s1, R.id.rn_iv_back, "张三", "11010519491231002X");
        // showedToast checks every toast shown so far, not only the latest, so both the front-side
        // message and the prompt for the back are required.
        assertTrue(ShadowToast.showedToast("未激活，无法识别身份证正面") && ShadowToast.showedToast("请扫描身份证背面"));
        assertEquals("张三", text(s1, R.id.rn_et_name));
        assertEquals("11010519491231002X", text(s1, R.id.rn_et_idno));
        assertEquals("北京市朝阳区建国路1号", text(s1, R.id.rn_et_address));
        assertNotNull(((ImageView) s1.findViewById(R.id.rn_iv_front)).getDrawable());
        click(s1, R.id.rn_btn_next);
        Intent next = shadowOf(s1).getNextStartedActivity();
        // The two image extras handed to step 2 must differ and the back must be non-empty, so the
        // scan stored a separate image for each side.
        assertNotEquals(next.getStringExtra("cardFront"), next.getStringExtra("cardBack"));
        assertTrue(next.getStringExtra("cardBack").length() > 0);
    }

    @Test // a bad check digit fails, the next log-in (status 3) says why and opens step 1, the resubmission passes
    public void failedCheckThenResubmitAfterLogIn() {
        String mobile = register();
        login(mobile);
        holdPhotoAndSubmit(startNext(realNameStep1(new Intent().putExtra("mobile", User.uAccount), "张三", "110105194912310021")));
        // Blocks until the background result has set User.uStatus to 3, the status the next log-in
        // reports.
        await(() -> User.uStatus == 3);
        LoginActivity l = login(mobile);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString().contains("身份证号码校验未通过"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent i = step1(l);
        // The step-1 intent started from the log-in screen carries isLogin set to true.
        assertTrue(i.getBooleanExtra("isLogin", false));
        // Both screens are kept so that each can be checked as finishing after the submit.
        Activity s1 = realNameStep1(i, "张三", newIdNo()), s2 = startNext(s1);
        holdPhotoAndSubmit(s2);
        awaitToast("提交成功，请等待审核");
        // On success step 2 opens the main tab screen, and both step screens finish.
        assertEquals(MainTabActivity.class.getName(), shadowOf(s2).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s1.isFinishing() && s2.isFinishing());
        await(() -> User.uStatus == 2);
        // Status 2 is checked locally in User and in the server's stored authStatus.
        assertEquals(2, server.profile(mobile).get("authStatus").getAsInt());
    }

    @Test // harmless mistakes: no hand-held photo, empty name
    public void mistakes() {
        loggedIn();
        Intent i = new Intent().putExtra("mobile", User.uAccount);
        click(startNext(realNameStep1(i, "张三", newIdNo())), R.id.btn_bca_next);
        assertEquals("请上传手持身份证照片", ShadowToast.getTextOfLatestToast());
        holdPhotoAndSubmit(startNext(realNameStep1(i, "", newIdNo())));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Neither mistake reached the server: authStatus is still 0.
        assertEquals(0, server.profile(User.uAccount).get("authStatus").getAsInt());
    }
}
