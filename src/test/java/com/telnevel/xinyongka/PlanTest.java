/*
 * Runs the repayment-plan flows through the app's screens against the AppCase test server: listing
 * credit cards on the repayment tab, making a plan, then reviewing, confirming and paying it from
 * a card or a balance. Plans are then viewed, detailed and cancelled from the trade tab. member()
 * builds the common starting user step by step. planScreen() and makePlan() carry a card tap
 * through to the intent the plan screen hands on. planned() completes a plan and stores its month
 * in the static month field, which trade() reads to set the date filter. Helpers wait with await
 * on list adapters and static User fields because results arrive from the server after the taps.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telnevel.xinyongka.activity.AddPayBackPlanActivity;
import com.telnevel.xinyongka.activity.AddPayBackPlanDeatilActivity;
import com.telnevel.xinyongka.activity.BindBankCardActivity;
import com.telnevel.xinyongka.activity.BindBankCardNextActivity;
import com.telnevel.xinyongka.activity.ConfirmBackPlanActivity;
import com.telnevel.xinyongka.activity.CreateAndPayPlanActivity;
import com.telnevel.xinyongka.activity.MainTabActivity;
import com.telnevel.xinyongka.activity.PayBackPlanDetailActivity;
import com.telnevel.xinyongka.activity.RechargeAndWithdarwActivity;
import com.telnevel.xinyongka.activity.VIPCenterActivity;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.encrypt.MD5Util;
import com.telnevel.xinyongka.fragment.PayBackFragment;
import com.telnevel.xinyongka.fragment.TradeFragment;
import com.telnevel.xinyongka.global.Urls;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class PlanTest extends AppCase {
    /**
     * Pay password used to set up members and to authorise every payment in these tests.
     */
    private static final String PWD = "246810";

    /** A real-named user with pay password, an ICBC debit card and a credit card (bind), made a member in the VIP centre. */
    private static MainTabActivity member(Runnable bind) {
        // Each step builds on the last: real-naming, a pay password, then the debit card, whose
        // number is kept to recognise it later, then the credit card from bind.
        realNamed();
        payPassword(PWD);
        String debit = bindDebitCard();
        bind.run();
        // -1 is a value no loaded count can take, so the await below passes only after the VIP
        // centre has fetched a fresh count, not one left over from an earlier step or test.
        User.creditCount = -1;
        VIPCenterActivity v = start(VIPCenterActivity.class);
        await(() -> User.creditCount >= 0);
        tapGap();
        click(v, R.id.btn_vip_update);
        // The upgrade starts a recharge screen, which is paid with the pay password to buy the
        // membership.
        pay(start(RechargeAndWithdarwActivity.class, shadowOf(v).getNextStartedActivity()), PWD);
        MainTabActivity m = start(MainTabActivity.class);
        // Returns only once the main tab has loaded User.cardInfo as the debit card just bound.
        await(() -> User.cardInfo != null && debit.equals(User.cardInfo.getCardNo()));
        return m;
    }

    /** A Ping An credit card (no SMS check, channel "0"), statement day 1, repayment day 28. */
    private static void bindPingAnCard() {
        // The intent's action "0" is the channel named in the Javadoc above.
        BindBankCardActivity a = start(BindBankCardActivity.class, new Intent("0"));
        // newMobile() gives a fresh suffix, so each run binds a card number not used before; the
        // phone field gets another fresh value.
        type(a, R.id.kuaije_addcard_tv_bankcard, "62215500" + newMobile());
        type(a, R.id.kuaije_addcard_tv_phone, newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        // Tapping the type field looks up the card type, and the form is filled further only once
        // that text appears.
        await(() -> ((TextView) a.findViewById(R.id.kuaije_addcard_tv_type)).length() > 0);
        type(a, R.id.kuaije_addcard_tv_cvn2, "123");
        type(a, R.id.kuaije_addcard_tv_vailatedate, "1230");
        tapGap();
        click(a, R.id.kuaije_addcard_btn_comfirm);
        Activity b = start(BindBankCardNextActivity.class, shadowOf(a).getNextStartedActivity());
        type(b, R.id.bind_card_zhangdan, "1");
        type(b, R.id.bind_card_huankuan, "28");
        tapGap();
        click(b, R.id.kuaije_addcard_btn_comfirm);
        // Binding is done when the second screen finishes.
        await(b::isFinishing);
    }

    /** The PayBack tab's card list once loaded. */
    private static ListView cards(MainTabActivity m) {
        click(m, R.id.main_tab_payback);
        // Idling the main looper commits the tab's fragment transaction, so findFragmentByTag can
        // find it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView l = m.getSupportFragmentManager().findFragmentByTag(PayBackFragment.class.getName()).getView().findViewById(R.id.bank_listview);
        // The count must exceed the footers, so the wait ends only when at least one real card row
        // is loaded.
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() > l.getFooterViewsCount());
        return l;
    }

    /** Taps the first card on the PayBack tab; returns AddPayBackPlanActivity with the amount typed. */
    private static AddPayBackPlanActivity planScreen(MainTabActivity m, String amount) {
        ListView l = cards(m);
        while (shadowOf(m).getNextStartedActivity() != null) ;
        // getView builds a fresh row for position 0 to pass as the clicked view.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        AddPayBackPlanActivity a = start(AddPayBackPlanActivity.class, shadowOf(m).getNextStartedActivity());
        type(a, R.id.plan_et_amount, amount);
        return a;
    }

    /** With count typed, makes the plan (CHK0001); returns the screen it hands on to. */
    private static Intent makePlan(AddPayBackPlanActivity a, String count) {
        type(a, R.id.plan_et_count, count);
        while (shadowOf(a).getNextStartedActivity() != null) ;
        click(a, R.id.plan_btn_make);
        // peek does not consume the intent, so getNextStartedActivity below still gets it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** A member whose HLB card has a 1000 / 3-round create-and-pay plan, paid by the card itself. */
    private static MainTabActivity planned() {
        MainTabActivity m = member(AppCase::bindCreditCard);
        CreateAndPayPlanActivity c = start(CreateAndPayPlanActivity.class, makePlan(planScreen(m, "1000"), "3"));
        // Keeps the six digits after the first "planDate": the lazy prefix stops at the first
        // match and the trailing .* swallows the rest, so the whole string becomes that group. If
        // nothing matches, replaceAll returns the JSON unchanged and trade() would fail to parse
        // it.
        month = c.getIntent().getStringExtra("json").replaceAll(".*?\"planDate\":\"(\\d{6}).*", "$1");
        // The submit dialog is confirmed, then the test waits for the screen to finish.
        click(c, R.id.btn);
        ok();
        await(c::isFinishing);
        return m;
    }

    /**
     * Written by planned() and read by trade(), so planned() must run first; the first four digits
     * are the year and the last two the month.
     */
    private static String month;

    /** The Trade tab's plan rows for the plan's month, picked in its filter's date picker. */
    private static ListView trade(MainTabActivity m) {
        click(m, R.id.main_tab_trade);
        shadowOf(Looper.getMainLooper()).idle();
        View t = m.getSupportFragmentManager().findFragmentByTag(TradeFragment.class.getName()).getView();
        ((CheckBox) t.findViewById(R.id.tv_screen)).setChecked(true);
        popup().findViewById(R.id.pop_trade_time).performClick();
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence minus 1, and the day is fixed at 1; for example,
        // digits ending "07" give month index 6.
        p.updateDate(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4)) - 1, 1);
        p.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ListView l = t.findViewById(R.id.listview_reade_records);
        // Waits until at least one plan row for that month is listed.
        await(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0);
        return l;
    }

    /** The plan detail opened from the Trade tab's first row. */
    private static PayBackPlanDetailActivity detail(MainTabActivity m) {
        ListView l = trade(m);
        tapGap();
        // Clicks a freshly built row 0, the first plan listed for the month.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        PayBackPlanDetailActivity d = start(PayBackPlanDetailActivity.class, shadowOf(m).getNextStartedActivity());
        ListView s = d.findViewById(R.id.paybackplan_detail_lv);
        await(() -> s.getAdapter() != null && s.getAdapter().getCount() > 0);
        return d;
    }

    /** Opens the pay-type pop-up with the view given; returns its list (balance header, then the cards). */
    private static ListView payTypes(Activity a, int id) {
        click(a, id);
        ListView l = popup().findViewById(R.id.pop_listview);
        // Waits only for the adapter; callers that need the card rows wait themselves for a count
        // above one.
        await(() -> l.getAdapter() != null);
        return l;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Confirms whichever dialog was shown last.
     */
    private static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    @Test // 47, and 48's membership gate
    public void listsCardsForRepayment() {
        realNamed();
        bindDebitCard();
        bindCreditCard();
        MainTabActivity m = start(MainTabActivity.class);
        ListView l = cards(m);
        View row = l.getAdapter().getView(0, null, l);
        // Without membership, the row shows the bank, the days and the no-plan text, and a tap
        // only raises the membership toast instead of opening the plan screen.
        assertEquals("工商银行", text(row, R.id.payback_item_name));
        assertEquals("账单日 1日 | 还款日 28日", text(row, R.id.payback_item_days));
        assertEquals(m.getString(R.string.ownviews_no_plan), text(row, R.id.payback_item_plan));
        l.performItemClick(row, 0, 0);
        assertEquals("购买会员后继续操作~", ShadowToast.getTextOfLatestToast());
    }

    @Test // 48: CHK0001 refuses more rounds than days in the cycle, then hands the plan on (HLB card, channel "1")
    public void startsPlan() throws Exception {
        MainTabActivity m = member(AppCase::bindCreditCard);
        AddPayBackPlanActivity a = planScreen(m, "1000");
        type(a, R.id.plan_et_count, "40");
        click(a, R.id.plan_btn_make);
        // String.valueOf turns a missing toast into "null", so startsWith returns false instead of
        // throwing while the await polls.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("账单日至还款日之间只有"));
        Intent i = makePlan(a, "3");
        assertEquals(CreateAndPayPlanActivity.class.getName(), i.getComponent().getClassName());
        JSONObject j = new JSONObject(i.getStringExtra("json"));
        assertEquals(3, j.getJSONArray("planList").length());
        // The server's total for 1000 over three rounds, handed on together with channel "1".
        assertEquals("1006.51", j.getString("totalXNAmt"));
        assertEquals("1", i.getStringExtra("channaltype"));
    }

    @Test // 49's review with a plan answer that lacks the plan list, then with an empty one
    public void reviewNeedsPlans() {
        // A plan answer without planList makes the screen toast and finish as soon as it opens.
        AddPayBackPlanDeatilActivity a = start(AddPayBackPlanDeatilActivity.class, new Intent().putExtra("json", "{\"allAmt\":\"1000.00\"}"));
        assertEquals(a.getString(R.string.plan_hasfailed), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Clears the toast record so the next assertion cannot pass on the first screen's toast.
        ShadowToast.reset();
        // An empty planList opens the screen, but the button toasts and starts nothing.
        AddPayBackPlanDeatilActivity b = start(AddPayBackPlanDeatilActivity.class, new Intent().putExtra("json", "{\"allAmt\":\"1000.00\",\"planList\":[]}"));
        click(b, R.id.btn);
        assertEquals(b.getString(R.string.plan_hasfailed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(b).getNextStartedActivity());
    }

    @Test // 49: Ping An card (channel "0") → AddPayBackPlanDeatil → ConfirmBackPlan, paid by card with the rate surcharge
    public void reviewsAndConfirmsPlan() {
        MainTabActivity m = member(PlanTest::bindPingAnCard);
        Intent i = makePlan(planScreen(m, "1000"), "2");
        AddPayBackPlanDeatilActivity d = start(AddPayBackPlanDeatilActivity.class, i);
        assertEquals("1000.00", text(d, R.id.pop_tv_pay_money));
        ListView rows = d.findViewById(R.id.pop_listview_kou);
        // Two rounds give two rows, and the first row is the pay-in kind.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(d.getString(R.string.pay_in), text(rows.getAdapter().getView(0, null, rows), R.id.item_pop_type));
        click(d, R.id.btn);
        ConfirmBackPlanActivity c = start(ConfirmBackPlanActivity.class, shadowOf(d).getNextStartedActivity());
        assertEquals("2", ((HashMap<?, ?>) c.getIntent().getSerializableExtra("map")).get("plans"));
        // Before a pay type is chosen the total is 506.5; once the card is picked it rises to
        // 509.81 with the card rate surcharge.
        assertEquals("506.5", text(c, R.id.confirm_all));
        ListView pl = payTypes(c, R.id.ll_change_paytype);
        await(() -> pl.getAdapter().getCount() > 1);
        // Index 1 is the first card, after the balance header at index 0.
        pl.getAdapter().getView(1, null, pl).findViewById(R.id.sll_main).performClick();
        popup().findViewById(R.id.pop_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("平安银行", text(c, R.id.confirm_type));
        assertEquals("509.81", text(c, R.id.confirm_all));
        click(c, R.id.kuaije_addcard_btn_comfirm);
        ok();
        awaitToast("还款计划提交成功");
        assertTrue(c.isFinishing());
        ListView l = cards(m);
        // After reloading, the repayment tab's first card shows the has-plan text.
        await(() -> text(l.getAdapter().getView(0, null, l), R.id.payback_item_plan).equals(m.getString(R.string.ownviews_have_plan)));
    }

    @Test // 50: HLB card → CreateAndPayPlanActivity, paid from the silver balance (recharged first); the first round is held
    public void createsAndPaysPlan() {
        MainTabActivity m = member(AppCase::bindCreditCard);
        // 500 is recharged into the balance so that the first round can be paid from it.
        RechargeAndWithdarwActivity r = start(RechargeAndWithdarwActivity.class, new Intent(m, RechargeAndWithdarwActivity.class).setAction("RECHARGE"));
        type(r, R.id.et_withdraw_money, "500");
        pay(r, PWD);
        start(MainTabActivity.class);
        await(() -> "500.00".equals(User.hlbCustAmt));
        CreateAndPayPlanActivity c = start(CreateAndPayPlanActivity.class, makePlan(planScreen(m, "1000"), "3"));
        // Row 0 of the pop-up list is the balance header; clicking it makes the balance the pay
        // type.
        payTypes(c, R.id.ll_change_paytype).getAdapter().getView(0, null, null).performClick();
        assertEquals(c.getString(R.string.account_balance), text(c, R.id.item_tv_bc_name));
        click(c, R.id.btn);
        // The confirm dialog names the first round, 333.34 of the 1000, before anything is taken.
        assertEquals("首笔还款金额为333.34元，将从余额或银行卡扣除，确认提交吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)));
        ok();
        awaitToast("还款计划提交成功");
        // The first round is taken from the 500.00 balance, leaving 500.00 - 333.34 = 166.66 on
        // the server.
        assertEquals("166.66", server.profile(User.uAccount).get("hlbCustAmt").getAsString());
    }

    @Test // 51: the plan's month picked in the Trade tab's filter
    public void showsPlanProgress() {
        ListView l = trade(planned());
        View row = l.getAdapter().getView(0, null, l);
        // The progress row shows the plan total as 1000.0 and the not-yet-operated state.
        assertEquals("1000.0", text(row, R.id.item_tv_bc_all_money));
        assertEquals(l.getContext().getString(R.string.plan_unoprate), text(row, R.id.item_pop_state));
    }

    @Test // 52
    public void showsPlanDetail() {
        PayBackPlanDetailActivity d = detail(planned());
        ListView l = d.findViewById(R.id.paybackplan_detail_lv);
        // The three rounds give six rows; the first is a pay-out of 335.51 at 10:00.
        assertEquals(6, l.getAdapter().getCount());
        View first = l.getAdapter().getView(0, null, l);
        assertEquals(d.getString(R.string.pay_out), text(first, R.id.item_pop_type));
        assertEquals("335.51", text(first, R.id.item_pop_money));
        assertEquals("10:00", text(first, R.id.item_pop_time));
    }

    @Test // 53: cancel, then the failed plan's reason
    public void cancelsPlan() {
        MainTabActivity m = planned();
        PayBackPlanDetailActivity d = detail(m);
        tapGap();
        // The title's more button asks to cancel, and ok confirms it.
        click(d, R.id.common_title_more);
        ok();
        awaitToast("计划已取消");
        ListView l = d.findViewById(R.id.paybackplan_detail_lv);
        // Row 5, the last of six, turns to failed once the cancel is processed.
        await(() -> text(l.getAdapter().getView(5, null, l), R.id.item_pop_state).equals(d.getString(R.string.failed)));
        PayBackPlanDetailActivity f = detail(m);
        tapGap();
        click(f, R.id.common_title_more);
        // On the now failed plan, the same button shows a dialog with the failure reason instead.
        assertEquals("用户取消计划", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)));
    }

    @Test // ConfirmBackPlan on channel "2": the gold balance chosen in the pop-up is the pay type
    public void confirmsGoldBalanceOnChannel2() {
        realNamed();
        payPassword(PWD);
        // Recharges 1000 through the server API directly, with the hashed pay password and a newly
        // bound debit card, skipping the UI; the balance shows in User.custAll once the main tab
        // loads.
        post(Urls.RECHARGE, "txAmt", "1000", "payPwd", MD5Util.generatePassword(PWD), "cardNo", bindDebitCard("621661"), "channelType", "0");
        start(MainTabActivity.class);
        await(() -> "1000.00".equals(User.custAll));
        HashMap<String, String> map = new HashMap<>();
        map.put("maxAmt", "500.00");
        map.put("feelv", "0.65");
        // Hand-built map: maxAmt 500.00 plus fee 6.50 matches the 506.5 total asserted below, and
        // channel "2" is the case under test.
        ConfirmBackPlanActivity c = start(ConfirmBackPlanActivity.class, new Intent().putExtra("map", map).putExtra("fee", "6.50").putExtra("channaltype", "2"));
        payTypes(c, R.id.ll_change_paytype);
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the pop-up without picking a row, so its default selection becomes the pay
        // type.
        popup().findViewById(R.id.pop_tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.getString(R.string.account_golden_accbalance), text(c, R.id.confirm_type));
        assertEquals("506.5", text(c, R.id.confirm_all).trim());
    }

    @Test // harmless mistakes on ConfirmBackPlan: committing before the location fix, and without a pay type
    public void confirmNeedsFixAndPayType() {
        HashMap<String, String> map = new HashMap<>();
        map.put("maxAmt", "500.00");
        map.put("feelv", "0.65");
        // Built with create, start and resume only, so no looper idle has run before the first
        // tap.
        ConfirmBackPlanActivity c = Robolectric.buildActivity(ConfirmBackPlanActivity.class, new Intent().putExtra("map", map).putExtra("fee", "6.50")
                .putExtra("channaltype", "0")).create().start().resume().get();
        click(c, R.id.kuaije_addcard_btn_comfirm);
        // The first commit comes before the location fix and is refused.
        assertEquals(c.getString(R.string.positioning_is_not_available), ShadowToast.getTextOfLatestToast());
        // Idling runs the pending main-looper work; the second tap then gets past the location
        // check and is refused for the missing pay type.
        shadowOf(Looper.getMainLooper()).idle();
        click(c, R.id.kuaije_addcard_btn_comfirm);
        assertEquals(c.getString(R.string.pleace_choose_paytype), ShadowToast.getTextOfLatestToast());
    }
}
