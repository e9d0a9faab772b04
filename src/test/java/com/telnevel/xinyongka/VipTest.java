package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.RechargeAndWithdarwActivity;
import com.telnevel.xinyongka.activity.RewardRecordActivity;
import com.telnevel.xinyongka.activity.ShareActivity;
import com.telnevel.xinyongka.activity.VIPCenterActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.encrypt.MD5Util;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class VipTest extends AppCase {
    private static final String PWD = "258147";

    /** A new real-named account, invited by invite, logged in, with pay password PWD and a debit card. */
    private static String ready(String invite) {
        String m = realNamed(invite);
        payPassword(PWD);
        bindDebitCard();
        return m;
    }

    /** The VIP centre once its chain (user info, reward balance shown as a double, cards) has answered. */
    private static VIPCenterActivity centre() {
        VIPCenterActivity v = start(VIPCenterActivity.class);
        // The field starts as 0.00; any other text means the balance has been written.
        await(() -> !text(v, R.id.tv_vip_money).equals("0.00"));
        // Reset so the wait below ends only when the card request answers anew, not on a count
        // left from an earlier screen.
        User.creditCount = -1;
        await(() -> User.creditCount >= 0);
        tapGap();
        return v;
    }

    /** Upgrades the logged-in user from the VIP centre. */
    private static void upgrade() {
        VIPCenterActivity v = centre();
        click(v, R.id.btn_vip_update);
        // The button's intent is rebuilt into the payment screen; pay enters PWD on its keypad.
        pay(start(RechargeAndWithdarwActivity.class, shadowOf(v).getNextStartedActivity()), PWD);
    }

    /** A user invited by custId invite upgrades (the referrer earns 59.60, its own referrer 29.80). */
    private static void referredUpgrade(String invite) {
        ready(invite);
        bindCreditCard();
        upgrade();
    }

    private static List<String> rows(Activity a) {
        ListView l = a.findViewById(R.id.listview_reade_records);
        List<String> out = new ArrayList<>();
        // Before the first page answers there is no adapter: empty list.
        if (l.getAdapter() == null) return out;
        // Header and footer rows are excluded; each entry reads "type money".
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            out.add(((TextView) row.findViewById(R.id.item_RW_type)).getText() + " " + ((TextView) row.findViewById(R.id.item_RW_money)).getText());
        }
        return out;
    }

    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Target, action and latest toast in one string, so a gate compares in one assertion, e.g.
        // ".activity.SetPayPwdActivity 03 " plus the message.
        return i.getComponent().getShortClassName() + " " + i.getAction() + " " + ShadowToast.getTextOfLatestToast();
    }

    @Test // 42: a fresh account's VIP centre: normal level, the upgrade form of the button, no rewards
    public void showsVipCentre() {
        loggedIn();
        VIPCenterActivity v = centre();
        assertEquals(Utils.hiddenMobile(User.uAccount), text(v, R.id.tv_uaccount));
        assertEquals(v.getString(R.string.level_normal), text(v, R.id.tv_vip_level));
        assertEquals(v.getString(R.string.update_vip), text(v, R.id.btn_vip_update));
        // The balance is shown as a double, so a loaded zero reads 0.0, unlike the initial 0.00.
        assertEquals("0.0", text(v, R.id.tv_vip_money));
    }

    @Test // 44: VIP centre → RechargeAndWithdarw(VIPRECHARGE, 04, 298) → keypad → CVIP0001; the button then shares
    public void upgradesToVip() {
        String m = ready("");
        bindCreditCard();
        upgrade();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // Level 04 must hold on the server and in User.custLevel.
        assertEquals("04", server.profile(m).getAsJsonObject("levelInf").get("level").getAsString());
        assertEquals("04", User.custLevel);
        VIPCenterActivity v = centre();
        assertEquals(v.getString(R.string.level_diamound), text(v, R.id.tv_vip_level));
        click(v, R.id.btn_vip_update);
        assertEquals(ShareActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // 45: the referrer's 59.60 from an invited user's upgrade → VIPWITHDRAW → keypad → CVIP0002; the records show it with the card's last four
    public void withdrawsRewards() {
        String a = ready("");
        // User.uId is read before the call, while a is logged in, so the invited user names a as
        // referrer.
        referredUpgrade(User.uId);
        // referredUpgrade left the invited user logged in; switch back to the referrer.
        login(a);
        VIPCenterActivity v = centre();
        // 59.60 shown as a double reads 59.6.
        assertEquals("59.6", text(v, R.id.tv_vip_money));
        click(v, R.id.btn_vip_withdraw);
        RechargeAndWithdarwActivity r = start(RechargeAndWithdarwActivity.class, shadowOf(v).getNextStartedActivity());
        // The withdrawal form is prefilled with the whole balance.
        assertEquals("59.6", text(r, R.id.et_withdraw_money));
        pay(r, PWD);
        assertEquals(v.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals("0.0", text(centre(), R.id.tv_vip_money));
        RewardRecordActivity rr = start(RewardRecordActivity.class);
        await(() -> rows(rr).size() > 1);
        // The withdrawal, the later record, heads the list above the reward.
        assertEquals(rr.getString(R.string.fanli_withdraw) + " -59.6", rows(rr).get(0));
        ListView l = rr.findViewById(R.id.listview_reade_records);
        // The card column shows four digits in brackets.
        assertTrue(text(l.getAdapter().getView(l.getHeaderViewsCount(), null, l), R.id.item_RW_cardno).matches("\\(\\d{4}\\)"));
    }

    @Test // 46: C invites A invites B; B upgrades: A's records hold a direct reward, C's an indirect one; type filter
    public void listsRewardRecords() {
        String c = register();
        login(c);
        // After login(c), User.uId is c's, so a is invited by c; a then invites the user made
        // inside referredUpgrade.
        String a = register(User.uId);
        login(a);
        referredUpgrade(User.uId);
        login(a);
        RewardRecordActivity r = start(RewardRecordActivity.class);
        await(() -> rows(r).size() > 0);
        // a gets only the direct 59.60.
        assertEquals(List.of(r.getString(R.string.direct_recommende) + " +59.6"), rows(r));
        ((CompoundButton) r.findViewById(R.id.tv_screen)).setChecked(true);
        View f = popup();
        f.findViewById(R.id.btn_reward_pop_indirect).performClick();
        f.findViewById(R.id.query_btn_start).performClick();
        // a has no indirect rewards, so the filter leaves the empty view shown.
        await(() -> r.findViewById(R.id.lll_none_content).isShown());
        login(c);
        RewardRecordActivity rc = start(RewardRecordActivity.class);
        await(() -> rows(rc).size() > 0);
        // c gets only the indirect 29.80.
        assertEquals(List.of(rc.getString(R.string.undirect_recommende) + " +29.8"), rows(rc));
    }

    @Test // payouts to two cards that refuse them come back: the centre's withdrawal card is the good one
    public void withdrawCardLeavesReturnedCards() {
        realNamed();
        payPassword(PWD);
        String pwd = MD5Util.generatePassword(PWD), good = bindDebitCard(), bad = bindDebitCard("622262"), bad2 = bindDebitCard("622262");
        // The 1200 recharge funds the two 400 withdrawals to the cards whose payouts come back.
        post(Urls.RECHARGE, "txAmt", "1200", "payPwd", pwd, "cardNo", bad, "channelType", "0");
        post(Urls.ACCOUNT_WITHDRAW_CJT, "txAmt", "400", "payPwd", pwd, "cardNo", bad, "dealType", "0");
        post(Urls.ACCOUNT_WITHDRAW_CJT, "txAmt", "400", "payPwd", pwd, "cardNo", bad2, "dealType", "0");
        start(MainTabActivity.class);
        // Both returned cards must be in tuiList before the centre picks a withdrawal card.
        await(() -> User.tuiList.contains(bad) && User.tuiList.contains(bad2));
        centre();
        settle();
        // Every returned card is skipped, leaving good.
        assertEquals(good, User.cardInfo.getCardNo());
    }

    @Test // withdrawing nothing; the upgrade's gates: pay password, then debit card, then credit card
    public void refusesWithdrawOfNothingAndGatesUpgrade() {
        realNamed();
        VIPCenterActivity v = centre();
        click(v, R.id.btn_vip_withdraw);
        // With no rewards the withdrawal stops at a toast.
        assertEquals(v.getString(R.string.invite_get_money), ShadowToast.getTextOfLatestToast());
        tapGap();
        click(v, R.id.btn_vip_update);
        // Each gate shows only once the previous one is met; the centre is reopened each time so
        // it reloads the user's state.
        assertEquals(".activity.SetPayPwdActivity 03 " + v.getString(R.string.setpaypwd_first), next(v));
        payPassword(PWD);
        click(v = centre(), R.id.btn_vip_update);
        assertEquals(".activity.BindBankCardActivity 1 " + v.getString(R.string.bindchuxucard_first), next(v));
        bindDebitCard();
        click(v = centre(), R.id.btn_vip_update);
        assertEquals(".activity.BindBankCardActivity 0 " + v.getString(R.string.bindcreditcard_first), next(v));
    }

    /** Scrolls the reward records down to their last row, where they load the next page; with down, the network is gone meanwhile. */
    private static void scrollDown(RewardRecordActivity r, boolean down) {
        ListView l = r.findViewById(R.id.listview_reade_records);
        // Only this one scroll sees the unreachable root; the real root is restored after settle,
        // so the retry reaches the server.
        if (down) System.setProperty("root.url", "http://127.0.0.1:1/creditp/");
        ((com.telnevel.xinyongka.view.CustomListView) l).onScroll(l, 0, l.getCount(), l.getCount());
        settle();
        System.setProperty("root.url", server.root());
    }

    @Test // 22 reward records (a direct reward, 21 withdrawals) in pages of 20: a load-more lost to the network is shown and asked for again; a search from the filter pages from its own start
    public void rewardRecordPages() {
        String a = realNamed();
        payPassword(PWD);
        String card = bindDebitCard();
        referredUpgrade(User.uId);
        login(a);
        // The direct reward plus 21 one-unit withdrawals make 22 records: a page of 20 and a page
        // of 2.
        for (int i = 0; i < 21; i++)
            post(com.telnevel.xinyongka.global.Urls.VIP_WITHDRAW, "payPwd", com.telnevel.xinyongka.encrypt.MD5Util.generatePassword(PWD), "txAmt", "1", "cardNo", card);
        RewardRecordActivity r = start(RewardRecordActivity.class);
        settle();
        assertEquals(20, rows(r).size());
        scrollDown(r, true);
        // valueOf keeps the check from throwing when no toast was shown.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(r.getString(R.string.net_erro)));
        scrollDown(r, false);
        // The failed load added nothing; the retry brings the count to 22.
        assertEquals(22, rows(r).size());
        ((CompoundButton) r.findViewById(R.id.tv_screen)).setChecked(true);
        // A search with the default filter restarts at page one: 20 rows, not 20 more appended.
        popup().findViewById(R.id.query_btn_start).performClick();
        settle();
        assertEquals(20, rows(r).size());
        scrollDown(r, false);
        assertEquals(22, rows(r).size());
    }
}
