/*
 * Exercises the logged-in main screen end to end: tab switching, the side drawer, banners,
 * notices, tip pages, the account and profile views, customer-service chat, sharing, and the rules
 * that block a user who is not real-named. Most tests start from loggedIn() and click through real
 * views. Where account data must exist first, they post directly to the server URLs; funded() does
 * this for a real-named, funded user. Before each test, Glide is reset by reflection. Fragments
 * are looked up by their class name as tag. Static User fields such as tuiList are cleared around
 * the tests that set them, so state does not leak into later tests.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnevel.xinyongka.activity.*;
import com.telnevel.xinyongka.bean.ChatMsg;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.encrypt.MD5Util;
import com.telnevel.xinyongka.fragment.MainFragment;
import com.telnevel.xinyongka.fragment.MineFragment;
import com.telnevel.xinyongka.fragment.PayBackFragment;
import com.telnevel.xinyongka.fragment.TradeFragment;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.view.FlashView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

public class MainScreenTest extends AppCase {
    /**
     * The same MD5 form of the password is used both to set the pay password and to authorize
     * later payments, so the two must match.
     */
    private static final String PWD = MD5Util.generatePassword("123456");

    @Before
    public void freshGlide() throws Exception { // Glide's singletons would outlive each test's application and main-looper queue
        // Reflection reaches Glide's private static teardown; if the method were renamed, each
        // test would fail here in setup.
        Method m = Glide.class.getDeclaredMethod("tearDown");
        m.setAccessible(true);
        m.invoke(null);
        Field f = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        f.setAccessible(true);
        f.set(RequestManagerRetriever.get(), null);
    }

    /**
     * Idling the main looper lets the tab's fragment transaction run before the lookup; otherwise
     * findFragmentByTag could still return null and throw.
     */
    private static View tab(MainTabActivity a, int tab, Class<? extends Fragment> f) {
        click(a, tab);
        shadowOf(Looper.getMainLooper()).idle();
        return view(a, f);
    }

    private static View view(MainTabActivity a, Class<? extends Fragment> f) {
        // Relies on each tab fragment being added with its class name as tag; a fragment that was
        // never added gives a NullPointerException rather than a failed assertion.
        return a.getSupportFragmentManager().findFragmentByTag(f.getName()).getView();
    }

    private static String next(Activity a) {
        // Takes the next started intent off the activity's queue, so repeated calls see successive
        // starts; no start at all throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Real name, a debit card of a bank that refuses payouts, a pay password and 100 recharged; returns the card. */
    private static String funded() {
        String id = newIdNo(), card = "62226200" + newMobile();
        post(Urls.IDENTITY_CHECH, "custName", "张三", "usrIdno", id, "cardFront", "f", "cardBack", "b", "cardHandheld", "h");
        post(Urls.BANKCARD_BIN, "realName", "张三", "idcardNo", id, "cardNo", card, "cardMobile", User.uAccount);
        // The code-type 03 SMS request must come before SET_PAYPWD, which reads that same code
        // back from the server.
        post(Urls.GET_VERIFY, "usrMobile", User.uAccount, "codeType", "03");
        post(Urls.SET_PAYPWD, "payPwd", PWD, "msgCode", server.smsCode(User.uAccount, "03"));
        post(Urls.RECHARGE, "payPwd", PWD, "txAmt", "100", "cardNo", card);
        // Set by hand because these posts bypass the screens that would normally store the ID
        // number.
        User.idcardNo = id;
        return card;
    }

    @Test
    public void tabsAndDrawer() {
        MainTabActivity a = loggedIn();
        // Right after login the Mine tab is the one visible.
        assertTrue(view(a, MineFragment.class).isShown());
        tab(a, R.id.main_tab_main, MainFragment.class).findViewById(R.id.merchant_iv_menu).performClick();
        assertFalse(view(a, MineFragment.class).isShown());
        View drawer = a.findViewById(R.id.main_left_drawer_layout);
        DrawerLayout d = a.findViewById(R.id.drawer_layout);
        // Each poll advances the main looper 50 ms and calls computeScroll so the drawer's slide
        // animation can progress until it reports open.
        await(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); d.computeScroll(); return d.isDrawerOpen(drawer); });
        drawer.findViewById(R.id.merchant_ll_account_record).performClick();
        assertEquals(AccountYinActivity.class.getName(), next(a));
        drawer.findViewById(R.id.merchant_ll_mine_balance).performClick();
        assertEquals(AccountBalanceActivity.class.getName(), next(a));
        drawer.findViewById(R.id.merchant_ll_paypwd).performClick();
        // The pay-password intent is read directly rather than through next() because its extra
        // must also be checked.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SetPayPwdActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("firstSetting", false));
        tab(a, R.id.main_tab_mine, MineFragment.class);
        assertFalse(view(a, MainFragment.class).isShown());
    }

    @Test
    public void banners() {
        View home = tab(loggedIn(), R.id.main_tab_main, MainFragment.class);
        // The FlashView keeps its ViewPager as its first child.
        ViewPager p = (ViewPager) ((FlashView) home.findViewById(R.id.cycleview_main)).getChildAt(0);
        // Waits for an adapter, a page view, and a loaded drawable, since the banner list and
        // images arrive asynchronously.
        await(() -> p.getAdapter() != null && p.getChildCount() > 0 && ((ImageView) p.getChildAt(0)).getDrawable() != null);
        assertEquals(3, p.getAdapter().getCount());
        // A width of 320 shows that the first page holds the loaded banner image rather than an
        // empty view.
        assertEquals(320, ((ImageView) p.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void bannersOnceWhenTheViewIsMadeAgain() {
        MainTabActivity a = loggedIn();
        View home = tab(a, R.id.main_tab_main, MainFragment.class);
        ViewPager p = (ViewPager) ((FlashView) home.findViewById(R.id.cycleview_main)).getChildAt(0);
        await(() -> p.getAdapter() != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously, so its banner loading runs a second time.
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        ViewPager q = (ViewPager) ((FlashView) f.getView().findViewById(R.id.cycleview_main)).getChildAt(0);
        await(() -> q.getAdapter() != null);
        // Settling lets any late banner response land, so a duplicate load would show up as more
        // than three pages.
        settle();
        assertEquals(3, q.getAdapter().getCount());
    }

    @Test
    public void latestNotice() {
        MainTabActivity a = loggedIn();
        View home = tab(a, R.id.main_tab_main, MainFragment.class);
        TextView n = home.findViewById(R.id.main_item_tv_notice);
        await(() -> n.getText().length() > 0);
        assertEquals("本周六凌晨2:00至4:00系统升级，期间还款计划顺延执行。", n.getText().toString());
        home.findViewById(R.id.ll_main_notice).performClick();
        // The notice click must open a TextActivity carrying the notice's title and the same text
        // the home row shows.
        TextActivity t = start(TextActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("系统升级公告", text(t, R.id.tv_msg_title));
        assertEquals(n.getText().toString(), text(t, R.id.tv_msg_content));
    }

    @Test
    public void tips() {
        MainTabActivity a = loggedIn();
        View home = tab(a, R.id.main_tab_main, MainFragment.class);
        home.findViewById(R.id.rl_add_limit).performClick();
        TextActivity t = start(TextActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("信用卡如何提额", text(t, R.id.tv_msg_title));
        assertEquals(a.getString(R.string.main_addlimit), text(t, R.id.tv_msg_content));
        home.findViewById(R.id.rl_use_jiqiao).performClick();
        t = start(TextActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.main_jiqiao), text(t, R.id.tv_msg_content));
    }

    @Test
    public void comingSoon() {
        MainTabActivity a = loggedIn();
        View mine = view(a, MineFragment.class);
        View home = tab(a, R.id.main_tab_main, MainFragment.class);
        // The count is taken as a baseline because login may already have shown toasts.
        int n = ShadowToast.shownToastCount();
        for (int id : new int[]{R.id.main_item_ll_baoxian, R.id.main_item_ll_jiaofei, R.id.main_item_ll_touzi, R.id.main_item_ll_more})
            home.findViewById(id).performClick();
        mine.findViewById(R.id.merchant_ll_account_need_know).performClick();
        mine.findViewById(R.id.merchant_ll_credit_socre).performClick();
        // Four home entries plus two Mine entries make six toasts, and none of them may start an
        // activity.
        assertEquals(n + 6, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mineProfileAndBalances() {
        MainTabActivity a = loggedIn();
        View mine = view(a, MineFragment.class);
        String card = funded();
        // Switching away and back makes the Mine tab refresh, picking up the data funded() posted
        // behind its back.
        tab(a, R.id.main_tab_main, MainFragment.class);
        tab(a, R.id.main_tab_mine, MineFragment.class);
        TextView balance = mine.findViewById(R.id.tv_uaccount_balance);
        await(() -> "100.0".equals(balance.getText().toString()) && User.cardInfo != null);
        // The account is masked as its first three characters, four stars, then everything from
        // index 7; an 11-digit number keeps its last four.
        assertEquals(User.uAccount.substring(0, 3) + "****" + User.uAccount.substring(7), text(mine, R.id.tv_uaccount));
        assertEquals(a.getString(R.string.level_normal), text(mine, R.id.tv_account_lv));
        assertEquals(a.getString(R.string.has_auth), text(mine, R.id.merchant_iv_rzstatus));
        assertEquals("0.00", text(mine, R.id.tv_uaccount_yin_balance));
        assertEquals(card, User.cardInfo.getCardNo());
    }

    @Test
    public void vipPopUp() {
        MainTabActivity a = loggedIn();
        // A freshly registered user has level 01, which is what makes the VIP pop-up appear.
        assertEquals("01", User.custLevel);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The upgrade button dismisses the pop-up and, since the user is not real-named, opens the
        // real-name reminder dialog instead.
        d.findViewById(R.id.iv_btn_update).performClick();
        assertFalse(d.isShowing());
        assertEquals(a.getString(R.string.no_real_auth), text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
    }

    @Test
    public void returnedPayoutPrompt() {
        // tuiList is static, so it is cleared before and after, keeping returned cards out of
        // other tests.
        User.tuiList.clear();
        loggedIn();
        String card = funded();
        // A 30 withdrawal with dealType 0 to the card whose bank refuses payouts is what makes the
        // server report a returned payout.
        post(Urls.ACCOUNT_WITHDRAW_CJT, "payPwd", PWD, "txAmt", "30", "cardNo", card, "dealType", "0");
        MainTabActivity a = start(MainTabActivity.class);
        // The prompt comes from a fresh main screen once its request answers, so the test waits
        // for a BaseDialog to become the latest dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // The message shows the card's first four digits, two masked groups, then the card's
        // digits from index 15 on.
        assertEquals("该卡6222 **** **** " + card.substring(15) + "不支持打款，请更换银行卡", text(d, R.id.dialog_content));
        d.findViewById(R.id.dialog_ok).performClick();
        // Confirming the prompt leads to choosing another card.
        assertEquals(TuiSelectCardActivity.class.getName(), next(a));
        User.tuiList.clear();
    }

    @Test
    public void accountInfo() {
        MainTabActivity a = loggedIn();
        view(a, MineFragment.class).findViewById(R.id.imageView1).performClick();
        AccountInfoActivity i = start(AccountInfoActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.hasnot_auth), text(i, R.id.tv_info_status));
        assertEquals(User.uId, text(i, R.id.tv_info_invite_code));
        click(i, R.id.ll_realname);
        Intent n = shadowOf(i).getNextStartedActivity();
        assertEquals(RealNameAuthenticationMessageActivity.class.getName(), n.getComponent().getClassName());
        assertEquals(User.uAccount, n.getStringExtra("mobile"));
        // Opening real-name verification from account info also finishes the account info screen.
        assertTrue(i.isFinishing());
    }

    @Test
    public void chat() {
        MainTabActivity a = loggedIn();
        view(a, MineFragment.class).findViewById(R.id.merchant_iv_service).performClick();
        ChatActivity c = start(ChatActivity.class, shadowOf(a).getNextStartedActivity());
        ListView l = c.findViewById(R.id.chat_listview);
        type(c, R.id.chat_et_input, "实名认证失败");
        click(c, R.id.chat_btn_send);
        // Two rows are expected, the question and its answer; the answer's view is built through
        // the adapter so its contents can be read.
        await(() -> l.getAdapter().getCount() == 2);
        View row = l.getAdapter().getView(1, null, l);
        assertTrue(text(row, R.id.chat_from_content).startsWith("在“账户信息”中进入实名认证"));
        // The first child of the answer's add-on layout is a suggested follow-up question, and
        // clicking it asks that question.
        TextView b = (TextView) ((LinearLayout) row.findViewById(R.id.ll_addparent)).getChildAt(0);
        assertEquals("实名认证失败怎么办？", b.getText().toString());
        b.performClick();
        await(() -> l.getAdapter().getCount() == 4);
        assertTrue(text(l.getAdapter().getView(3, null, l), R.id.chat_from_content).startsWith("请核对姓名"));
    }

    @Test
    public void chatFollowUpOfAnEarlierAnswer() {
        ChatActivity c = start(ChatActivity.class);
        ListView l = c.findViewById(R.id.chat_listview);
        type(c, R.id.chat_et_input, "实名认证失败");
        click(c, R.id.chat_btn_send);
        await(() -> l.getAdapter().getCount() == 2);
        type(c, R.id.chat_et_input, "绑卡验证码");
        click(c, R.id.chat_btn_send);
        // Also waits for four laid-out child views, because the earlier answer's suggestion is
        // read from the list's child view, not from the adapter.
        await(() -> l.getAdapter().getCount() == 4 && l.getChildCount() == 4);
        TextView b = (TextView) ((LinearLayout) l.getChildAt(1).findViewById(R.id.ll_addparent)).getChildAt(0);
        assertEquals("实名认证失败怎么办？", b.getText().toString());
        b.performClick();
        await(() -> l.getAdapter().getCount() == 6);
        // Clicking the older suggestion appends its question and answer at positions 4 and 5,
        // after the later exchange.
        assertEquals("实名认证失败怎么办？", ((ChatMsg) l.getAdapter().getItem(4)).getAnswer());
        assertTrue(((ChatMsg) l.getAdapter().getItem(5)).getAnswer().startsWith("请核对姓名"));
    }

    @Test
    public void hotline() {
        MainTabActivity a = loggedIn();
        view(a, MineFragment.class).findViewById(R.id.merchant_ll_call_server).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_tell2).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4000000001", i.getDataString());
    }

    @Test
    public void about() {
        MainTabActivity a = loggedIn();
        view(a, MineFragment.class).findViewById(R.id.merchant_ll_version_info).performClick();
        AboutActivity v = start(AboutActivity.class, shadowOf(a).getNextStartedActivity());
        assertEquals("版本号：1.0", text(v, R.id.about_tv_version));
    }

    @Test
    public void share() throws Exception {
        MainTabActivity a = loggedIn();
        // For a normal-level user the fire tab icon only shows an upgrade toast, so ShareActivity
        // is started directly.
        click(a, R.id.main_tab_iv_fire);
        assertEquals(a.getString(R.string.please_update_vip), ShadowToast.getTextOfLatestToast());
        ShareActivity s = start(ShareActivity.class, new Intent(a, ShareActivity.class));
        Bitmap q = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.iv_share_qrcode)).getDrawable()).getBitmap();
        int[] px = new int[q.getWidth() * q.getHeight()];
        q.getPixels(px, 0, q.getWidth(), 0, 0, q.getWidth(), q.getHeight());
        // The QR bitmap's ARGB pixels go through ZXing's luminance source and binarizer; decode
        // throws if no code is found, which fails the test.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(q.getWidth(), q.getHeight(), px)))).getText();
        assertEquals("http://share.example:8082/creditp/html5/index.html?custId=" + User.uId, url);
        click(s, R.id.btn_vip_update);
        // The VIP upgrade button opens a dialog offering sharing to WeChat friends.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_to_wechat_friend).isShown());
    }

    @Test
    public void rules() {
        MainTabActivity a = loggedIn();
        // The VIP pop-up is closed first so later dialog checks see the rule dialogs.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_close).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        a.findViewById(R.id.main_left_drawer_layout).findViewById(R.id.merchant_ll_mine_safe).performClick();
        assertEquals(a.getString(R.string.no_real_auth), text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
        ShadowDialog.getLatestDialog().dismiss();
        // The payback tab is refused for a user who is not real-named, and the Mine tab stays
        // shown.
        click(a, R.id.main_tab_payback);
        assertEquals(a.getString(R.string.no_real_auth), text(ShadowDialog.getLatestDialog(), R.id.dialog_content));
        assertTrue(view(a, MineFragment.class).isShown());
        ChatActivity c = start(ChatActivity.class);
        type(c, R.id.chat_et_input, "今天天气");
        click(c, R.id.chat_btn_send);
        ListView l = c.findViewById(R.id.chat_listview);
        await(() -> l.getAdapter().getCount() == 2);
        // A question with no known answer gets the fallback reply.
        assertEquals(c.getString(R.string.canot_find_answer), ((ChatMsg) l.getAdapter().getItem(1)).getAnswer());
    }

    @Test
    public void realNamedDiamondUser() {
        MainTabActivity a = loggedIn();
        funded();
        String credit = "43674200" + newMobile();
        // A credit card is bound so the VIP recharge to level 04 can be paid with it.
        post(Urls.BANKCARD_BIN_CREDIT, "realName", "张三", "idcardNo", User.idcardNo, "cardNo", credit, "cardMobile", User.uAccount,
                "cardCvn2", "123", "cardDate", "1230", "cardPaydate", "1", "cardPrdate", "28");
        post(Urls.VIP_RECHARGE, "vipLevel", "04", "txAmt", "298", "payPwd", PWD, "cardNo", credit);
        tab(a, R.id.main_tab_main, MainFragment.class);
        tab(a, R.id.main_tab_mine, MineFragment.class);
        // Switching tabs triggers the profile refresh that updates the user's level.
        await(() -> "04".equals(User.custLevel));
        Dialog last = ShadowDialog.getLatestDialog();
        MainTabActivity b = start(MainTabActivity.class);
        // An unchanged latest dialog shows that a level-04 user gets no VIP pop-up on a new main
        // screen.
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(b.getString(R.string.level_diamound), text(b.findViewById(R.id.main_left_drawer_layout), R.id.tv_account_lv));
        click(b, R.id.main_tab_iv_fire);
        assertEquals(ShareActivity.class.getName(), next(b));
        // Once real-named, the payback and trade tabs open instead of being blocked.
        assertTrue(tab(b, R.id.main_tab_payback, PayBackFragment.class).isShown());
        assertTrue(tab(b, R.id.main_tab_trade, TradeFragment.class).isShown());
        AccountInfoActivity i = start(AccountInfoActivity.class);
        assertEquals(b.getString(R.string.has_auth), text(i, R.id.tv_info_status));
        assertEquals("张三", text(i, R.id.tv_info_name));
        click(i, R.id.ll_realname);
        // An already real-named user gets a toast instead of being sent back into verification.
        assertEquals(b.getString(R.string.has_realauth), ShadowToast.getTextOfLatestToast());
    }

    @Test // recreated after a configuration change or process death: one fragment per tab in the container, the mine tab shown
    public void recreatesWithOneFragmentPerTab() {
        LoginActivity l = login(register());
        org.robolectric.android.controller.ActivityController<MainTabActivity> c =
                org.robolectric.Robolectric.buildActivity(MainTabActivity.class, shadowOf(l).getNextStartedActivity()).setup();
        // recreate() destroys and rebuilds the activity the way a configuration change does;
        // idling lets the restored fragment transactions finish.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // One child in the container shows that recreation did not add a second copy of the tab
        // fragment.
        assertEquals(1, ((android.view.ViewGroup) c.get().findViewById(R.id.frame_content)).getChildCount());
        assertTrue(view(c.get(), MineFragment.class).isShown());
    }

    @Test
    public void returnedCardsAreNotChosenAsPayoutCard() {
        realNamed();
        String first = bindDebitCard(), second = bindDebitCard();
        User.tuiList.clear();
        User.tuiList.add(second);
        // A number that was never bound is added too, so the list holds more than only bound
        // cards.
        User.tuiList.add("6222020000000000000");
        com.telnevel.xinyongka.global.MApplication.getChuxuCard();
        await(() -> User.cardInfo != null);
        // Settling lets every pending answer land, so a later response could not replace the
        // chosen card after the check.
        settle();
        assertEquals(first, User.cardInfo.getCardNo());
        User.tuiList.clear();
    }

    @Test
    public void waitDialogShowsAgainAfterClosing() {
        // A plain Activity is enough because the wait dialog needs only an activity window.
        Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        com.telnevel.xinyongka.utils.DialogUtils.showwait(a, "", "请稍候");
        com.telnevel.xinyongka.utils.DialogUtils.closewait(a);
        // The second show must work after closewait, so the closed dialog cannot block a new one.
        com.telnevel.xinyongka.utils.DialogUtils.showwait(a, "", "请稍候");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        com.telnevel.xinyongka.utils.DialogUtils.closewait(a);
    }
}
