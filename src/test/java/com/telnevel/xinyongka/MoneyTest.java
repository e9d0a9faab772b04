package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telnevel.xinyongka.activity.AccountBalanceActivity;
import com.telnevel.xinyongka.activity.AccountYinActivity;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.RechargeAndWithdarwActivity;
import com.telnevel.xinyongka.activity.TradeRechargeWithDrawActivity;
import com.telnevel.xinyongka.activity.TuiListActivity;
import com.telnevel.xinyongka.adapter.WithdrawDealRecordAdapter;
import com.telnevel.xinyongka.bean.TradeBean;
import com.telnevel.xinyongka.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class MoneyTest extends AppCase {
    /**
     * Plain password typed on the keypad. Direct posts hash it with MD5Util.generatePassword
     * first.
     */
    private static final String PWD = "135790";

    /** A real-named user with a pay password and an ICBC debit card, on the main screen once its Mine tab knows the card. */
    private static MainTabActivity ready() {
        realNamed();
        payPassword(PWD);
        String card = bindDebitCard();
        MainTabActivity m = start(MainTabActivity.class);
        // The Mine tab loads the card on its own. Waiting for the card bound just now avoids
        // reading one from an earlier state.
        await(() -> User.cardInfo != null && card.equals(User.cardInfo.getCardNo()));
        return m;
    }

    private static ActivityController<AccountBalanceActivity> balance(MainTabActivity m) {
        click(m, R.id.merchant_ll_mine_balance);
        return Robolectric.buildActivity(AccountBalanceActivity.class, shadowOf(m).getNextStartedActivity()).setup();
    }

    /** Back on the balance screen: it refreshes the user (CQY0001) and redraws. */
    private static void back(ActivityController<AccountBalanceActivity> b) {
        // Pausing and resuming runs the screen's onResume refresh.
        b.pause().resume();
        // Done once User matches the server's profile: hlbCustAmt with hlbCustAmt, and custDjamt
        // with T0CustAmt.
        await(() -> held("hlbCustAmt").equals(User.hlbCustAmt) && held("custDjamt").equals(User.T0CustAmt));
    }

    private static String held(String field) {
        return server.profile(User.uAccount).get(field).getAsString();
    }

    private static View row(ListView l, int i) {
        ListAdapter[] a = {null};
        // The list may wrap its adapter for header and footer rows, so the inner one is used.
        // Waits until row i exists. The array lets the lambda hand the adapter back.
        await(() -> (a[0] = l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter()) != null
                && a[0].getCount() > i);
        return a[0].getView(i, null, l);
    }

    private static void pick(RechargeAndWithdarwActivity r, int i) {
        click(r, R.id.sll_content);
        row(popup().findViewById(R.id.pop_listview), i).findViewById(R.id.sll_main).performClick();
    }

    /** Balance screen → recharge screen: card picker row (or the default card when -1), amount, keypad; then back. */
    private static void recharge(ActivityController<AccountBalanceActivity> b, String amount, int card) {
        tapGap();
        click(b.get(), R.id.merchant_ll_recharge);
        RechargeAndWithdarwActivity r = start(RechargeAndWithdarwActivity.class, shadowOf(b.get()).getNextStartedActivity());
        // A negative index keeps the card the screen preselected.
        if (card >= 0) pick(r, card);
        type(r, R.id.et_withdraw_money, amount);
        tapGap();
        click(r, R.id.btn_creditcheck_next);
        pay(r);
        back(b);
    }

    /** Balance screen → withdrawal screen: the account's checkbox, card picker row (or the first card), amount, "next". */
    private static RechargeAndWithdarwActivity withdraw(ActivityController<AccountBalanceActivity> b, int account, String amount, int card) {
        tapGap();
        click(b.get(), R.id.merchant_ll_account_withdraw);
        RechargeAndWithdarwActivity w = start(RechargeAndWithdarwActivity.class, shadowOf(b.get()).getNextStartedActivity());
        // The default card's number shows once the screen has loaded it, so the account checkbox
        // is tapped only after that.
        await(() -> text(w, R.id.item_tv_bc_no).length() > 0);
        click(w, account);
        if (card >= 0) pick(w, card);
        // A null amount leaves the field as the screen filled it; the instant account fills in its
        // whole balance.
        if (amount != null) type(w, R.id.et_withdraw_money, amount);
        tapGap();
        click(w, R.id.btn_creditcheck_next);
        return w;
    }

    private static void tradeMenu(MainTabActivity m, int entry) {
        click(m, R.id.main_tab_trade);
        await(() -> m.findViewById(R.id.tv_screen) != null);
        click(m, R.id.tv_screen);
        popup().findViewById(entry).performClick();
    }

    @Test // 35: drawer → balance screen shows the server's silver and gold+instant totals; "detailed" → ledger
    public void showsBalance() {
        MainTabActivity m = loggedIn();
        AccountBalanceActivity b = balance(m).get();
        assertEquals(held("hlbCustAmt"), text(b, R.id.tv_uaccount_yin_balance));
        // The gold and instant total starts at zero for a new user.
        assertEquals("0.0", text(b, R.id.tv_uaccount_tong_balance));
        click(b, R.id.common_title_more);
        assertEquals(AccountYinActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test // 36: balance → recharge with the default ICBC card, 100.5, keypad → CYH0006; silver grows, the balance screen shows it
    public void recharges() {
        ActivityController<AccountBalanceActivity> b = balance(ready());
        recharge(b, "100.5", -1);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        // The popup echoes the typed text with ¥ and no padding, while the server keeps two
        // decimals: "100.50".
        assertEquals("¥100.5", text(popup(), R.id.pop_tv_money));
        assertEquals("100.50", held("hlbCustAmt"));
        assertEquals("100.50", text(b.get(), R.id.tv_uaccount_yin_balance));
    }

    @Test // 37: withdrawal screen, silver (ck_withdraw_yin), 60 of 100 → CYH0007 channelType 1
    public void withdrawsSilver() {
        ActivityController<AccountBalanceActivity> b = balance(ready());
        recharge(b, "100", -1);
        pay(withdraw(b, R.id.ck_withdraw_yin, "60", -1));
        assertEquals("40.00", held("hlbCustAmt"));
    }

    @Test // 38: a CCB card's recharge lands in gold (T0); ck_withdraw_golden, the CQY0006 picker, 400 → XYZ0002 dealType 0
    public void withdrawsGold() {
        MainTabActivity m = ready();
        bindDebitCard("621700");
        ActivityController<AccountBalanceActivity> b = balance(m);
        // Row 1 of the picker is the second card bound, which sends this recharge to gold.
        // Recharging 500 and withdrawing 400 leaves 100.
        recharge(b, "500", 1);
        assertEquals("500.0", text(b.get(), R.id.tv_uaccount_tong_balance));
        pay(withdraw(b, R.id.ck_withdraw_golden, "400", 1));
        assertEquals("100.00", held("custDjamt"));
        back(b);
        assertEquals("100.0", text(b.get(), R.id.tv_uaccount_tong_balance));
    }

    @Test // 39: ledger from the balance screen: gold (default) is empty, the coin filter's silver shows the recharge (CQY0008)
    public void ledger() {
        ActivityController<AccountBalanceActivity> b = balance(ready());
        recharge(b, "100", -1);
        click(b.get(), R.id.common_title_more);
        AccountYinActivity y = start(AccountYinActivity.class, shadowOf(b.get()).getNextStartedActivity());
        // The ledger opens on gold, which is empty here, so the empty view shows before the silver
        // search.
        await(() -> y.findViewById(R.id.lll_none_content).getVisibility() == View.VISIBLE);
        click(y, R.id.tv_screen);
        popup().findViewById(R.id.btn_reward_pop_yin).performClick();
        popup().findViewById(R.id.query_btn_start).performClick();
        View r = row(y.findViewById(R.id.listview_reade_records), 0);
        assertEquals("充值", text(r, R.id.item_YIN_type));
        assertEquals("100.0", text(r, R.id.item_yin_money_biandong));
        assertEquals("100.0", text(r, R.id.item_yin_money_account));
    }

    @Test // 40: Trade tab menu → recharge history (CQY0004) and withdrawal history (CQY0005)
    public void history() {
        MainTabActivity m = ready();
        ActivityController<AccountBalanceActivity> b = balance(m);
        recharge(b, "100", -1);
        pay(withdraw(b, R.id.ck_withdraw_yin, "30", -1));
        tradeMenu(m, R.id.pop_trade_recharge);
        View r = row(start(TradeRechargeWithDrawActivity.class, shadowOf(m).getNextStartedActivity()).findViewById(R.id.listview_reade_records), 0);
        assertEquals("充值 成功 100.0 元", text(r, R.id.item_RW_type) + " " + text(r, R.id.item_RW_status) + " " + text(r, R.id.item_RW_money));
        tradeMenu(m, R.id.pop_trade_withdraw);
        r = row(start(TradeRechargeWithDrawActivity.class, shadowOf(m).getNextStartedActivity()).findViewById(R.id.listview_reade_records), 0);
        assertEquals("提现 成功 30.0 元", text(r, R.id.item_RW_type) + " " + text(r, R.id.item_RW_status) + " " + text(r, R.id.item_RW_money));
    }

    @Test // 41: a gold withdrawal to a card that takes no payouts (BoCom) comes back; Trade menu → refund list (CQREE0001); the recharge picker leaves that card out
    public void refunds() {
        MainTabActivity m = ready();
        bindDebitCard("622262");
        ActivityController<AccountBalanceActivity> b = balance(m);
        recharge(b, "500", 1);
        pay(withdraw(b, R.id.ck_withdraw_golden, "400", 1));
        tradeMenu(m, R.id.pop_trade_tuihui);
        TuiListActivity t = start(TuiListActivity.class, shadowOf(m).getNextStartedActivity());
        View r = row(t.findViewById(R.id.listview_reade_records), 0);
        assertEquals("交通银行 ¥400.0", text(r, R.id.tui_item_name) + " " + text(r, R.id.tui_item_money));
        assertEquals("¥400.0", text(t, R.id.tv_trade_money));
        start(MainTabActivity.class);
        await(() -> !User.tuiList.isEmpty());
        tapGap();
        click(b.get(), R.id.merchant_ll_recharge);
        RechargeAndWithdarwActivity c = start(RechargeAndWithdarwActivity.class, shadowOf(b.get()).getNextStartedActivity());
        click(c, R.id.sll_content);
        ListView l = popup().findViewById(R.id.pop_listview);
        assertEquals("工商银行", text(row(l, 0), R.id.item_tv_bc_name));
        // The card the payout came back from is left out of the recharge picker, so only the first
        // card's row remains.
        assertEquals(1, l.getAdapter().getCount());
    }

    @Test // harmless mistakes: empty amount, wrong pay password (server's answer, nothing moves), silver withdrawal over the balance, empty instant account
    public void mistakes() {
        ActivityController<AccountBalanceActivity> b = balance(ready());
        tapGap();
        click(b.get(), R.id.merchant_ll_recharge);
        RechargeAndWithdarwActivity r = start(RechargeAndWithdarwActivity.class, shadowOf(b.get()).getNextStartedActivity());
        tapGap();
        click(r, R.id.btn_creditcheck_next);
        assertEquals(r.getString(R.string.input_amout), ShadowToast.getTextOfLatestToast());
        type(r, R.id.et_withdraw_money, "100");
        tapGap();
        click(r, R.id.btn_creditcheck_next);
        // A wrong pay password gets the server's error. The silver balance must stay 0.00.
        keypad("000000");
        awaitToast(r.getString(R.string.code_000102));
        assertEquals("0.00", held("hlbCustAmt"));
        // Withdrawing 5 from a silver balance of 0 is refused on the screen.
        withdraw(b, R.id.ck_withdraw_yin, "5", -1);
        assertEquals(r.getString(R.string.withdraw_money_not_failed_yin), ShadowToast.getTextOfLatestToast());
        RechargeAndWithdarwActivity w = withdraw(b, R.id.ck_withdraw_befor_golden, null, -1);
        assertEquals("0.00", text(w, R.id.et_withdraw_money));
        assertEquals(r.getString(R.string.money_must_not), ShadowToast.getTextOfLatestToast());
    }

    @Test // a record without an amount, on a row view that showed another record's amount, shows none
    public void recordWithoutAmount() {
        WithdrawDealRecordAdapter ad = new WithdrawDealRecordAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(record("25"), record("")));
        View v = ad.getView(0, null, null);
        assertEquals("25 元", text(v, R.id.item_RW_money));
        // The row view reused from a record with an amount must show an empty amount for a record
        // that has none.
        assertEquals("", text(ad.getView(1, v, null), R.id.item_RW_money));
    }

    private static TradeBean record(String amt) {
        TradeBean t = new TradeBean();
        t.setIssNam("工商银行");
        t.setBankCardNo("6222********1234");
        t.setTarnTime("20261213093000");
        t.setBusType("0");
        t.setTranState("01");
        t.setCardType("01");
        t.setTranAmt(amt);
        return t;
    }

    private static void pay(RechargeAndWithdarwActivity w) {
        keypad(PWD);
        await(w::isFinishing);
    }

    /** ready(), then n recharges of 1 yuan to its card (CYH0006, as the recharge screen posts it). */
    private static void recharged(int n) {
        ready();
        for (int i = 0; i < n; i++)
            post(com.telnevel.xinyongka.global.Urls.RECHARGE, "payPwd", com.telnevel.xinyongka.encrypt.MD5Util.generatePassword(PWD), "txAmt", "1", "cardNo", User.cardInfo.getCardNo());
    }

    /** The rows a records list shows once the requests in flight have answered. */
    private static int rows(ListView l) {
        settle();
        // Header and footer rows, such as the load-more row, are not records.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Scrolls a records list down to its last row, where it loads the next page; with down, the network is gone meanwhile. */
    private static void scrollDown(ListView l, boolean down) {
        // Nothing listens on port 1, so the load-more fails. The root URL is reset before
        // returning so later requests reach the test server. Passing the last row as visible
        // (first 0, visible and total both the count) triggers the load-more.
        if (down) System.setProperty("root.url", "http://127.0.0.1:1/creditp/");
        ((com.telnevel.xinyongka.view.CustomListView) l).onScroll(l, 0, l.getCount(), l.getCount());
        settle();
        System.setProperty("root.url", server.root());
    }

    private static void silverSearch(AccountYinActivity y) {
        click(y, R.id.tv_screen);
        popup().findViewById(R.id.btn_reward_pop_yin).performClick();
        popup().findViewById(R.id.query_btn_start).performClick();
    }

    @Test // 21 silver ledger rows in pages of 20: a load-more lost to the network is shown and asked for again; a new search pages from its own start
    public void ledgerPages() {
        recharged(21);
        AccountYinActivity y = start(AccountYinActivity.class);
        ListView l = y.findViewById(R.id.listview_reade_records);
        // The opening request answers first, so the search's answer is the one shown.
        settle(); // the opening request answers first, so the search's answer is the one shown
        silverSearch(y);
        // 21 records in pages of 20: the first page holds 20 and the next page 1.
        assertEquals(20, rows(l));
        scrollDown(l, true);
        org.junit.Assert.assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(y.getString(R.string.net_erro)));
        scrollDown(l, false);
        assertEquals(21, rows(l));
        // A new search starts from page one again, showing 20 rows rather than 41.
        silverSearch(y);
        assertEquals(20, rows(l));
        scrollDown(l, false);
        assertEquals(21, rows(l));
    }

    @Test // 21 recharges in pages of 20: a load-more lost to the network is shown and asked for again; pages append to the same list
    public void historyPages() {
        recharged(21);
        TradeRechargeWithDrawActivity t = start(TradeRechargeWithDrawActivity.class, new android.content.Intent().putExtra("type", "recharge"));
        ListView l = t.findViewById(R.id.listview_reade_records);
        assertEquals(20, rows(l));
        ListAdapter a = l.getAdapter();
        scrollDown(l, true);
        org.junit.Assert.assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(t.getString(R.string.net_erro)));
        scrollDown(l, false);
        assertEquals(21, rows(l));
        // Later pages are added to the same adapter; replacing it would lose the earlier page.
        org.junit.Assert.assertSame(a, l.getAdapter());
    }
}
