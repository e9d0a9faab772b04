/*
 * Robolectric tests of the bank-card screens, driven through AppCase's helpers against the Server
 * it sets up: binding debit and credit cards, listing them in the wallet and the account-safety
 * list, deleting rows, buying account insurance and reading its terms, and replacing the card of a
 * returned payout. Each test makes its own user with realNamed() or loggedIn() and binds a debit
 * card before any credit card. Answers arrive on OkHttp threads, so checks go through await, row
 * or awaitToast. Taps guarded by Utils.isFastClick get tapGap() first.
 */
package com.telnevel.xinyongka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telnevel.xinyongka.activity.*;
import com.telnevel.xinyongka.bean.User;
import com.telnevel.xinyongka.dialog.BaseDialog;
import com.telnevel.xinyongka.dialog.BuyaccountDialog;
import com.telnevel.xinyongka.encrypt.MD5Util;
import com.telnevel.xinyongka.global.Urls;
import com.telnevel.xinyongka.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CardsTest extends AppCase {
    /** A row of the list once the screen has loaded at least n rows (footer included). */
    private static View row(ListView l, int n, int i) {
        // The list fills only after the server answers, so this idles the main looper until the
        // adapter has produced n children; n counts the footer, so one card means n=2.
        await(() -> l.getChildCount() >= n);
        return l.getChildAt(i);
    }

    /** A real-named user with a debit and a credit card, on the account-safety list (drawer entry). */
    private static CreditCardBagActivity safety() {
        // Real-naming must come first, and the debit card before the credit card, since
        // creditCardNeedsDebitCardFirst shows a credit card is refused without one.
        realNamed();
        bindDebitCard();
        bindCreditCard();
        return start(CreditCardBagActivity.class);
    }

    // 26: the bank and card type come from the number; a credit card with hlbFlag 1 asks for an SMS code
    @Test
    public void looksUpBankAndType() {
        realNamed();
        bindDebitCard();
        BindBankCardActivity a = start(BindBankCardActivity.class, new Intent("3"));
        // An eight-digit prefix plus an eleven-digit fresh mobile gives a unique 19-digit number;
        // the 6253300 prefix is the one bindCreditCard uses and is looked up as 工商银行.
        type(a, R.id.kuaije_addcard_tv_bankcard, "62533000" + newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        // The SMS-code row appears only after the type lookup has answered, so waiting for it
        // means the bank text below is already set.
        await(() -> a.findViewById(R.id.ll_credit_card_msgcode).isShown());
        assertEquals("工商银行", text(a, R.id.kuaije_addcard_tv_type));
        assertTrue(a.findViewById(R.id.bind_kj_ll_credit_card_info).isShown());
    }

    // 27; a credit card on the debit screen is refused at submit
    @Test
    public void bindsDebitCard() {
        String m = realNamed();
        bindDebitCard();
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", User.merChantUuid);
        assertEquals("1", server.profile(m).get("merChantUuid").getAsString());
        BindBankCardActivity a = start(BindBankCardActivity.class, new Intent("1"));
        type(a, R.id.kuaije_addcard_tv_bankcard, "62533000" + newMobile());
        type(a, R.id.kuaije_addcard_tv_phone, newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        // The debit screen refuses the credit number as soon as its type is looked up; the check
        // below shows the submit gives the same toast.
        awaitToast("请绑定借记卡");
        tapGap();
        click(a, R.id.kuaije_addcard_btn_comfirm);
        // Lets the submit request finish and reach the screen, so the assertions below see its
        // outcome rather than an earlier state.
        settle();
        assertEquals("请绑定借记卡", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    // 28
    @Test
    public void bindsCreditCardInTwoSteps() {
        realNamed();
        bindDebitCard();
        // bindDebitCard already showed 绑卡成功, so without the reset this toast check would pass even
        // if the credit bind showed nothing.
        ShadowToast.reset();
        bindCreditCard();
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
    }

    // 29: debit tab first, then the credit tab; bank logos load from the server
    @Test
    public void walletListsDebitAndCreditCards() {
        realNamed();
        String d = bindDebitCard(), c = bindCreditCard();
        MineCardBagActivity a = start(MineCardBagActivity.class);
        ListView l = a.findViewById(R.id.bank_listview);
        // One debit card plus the footer.
        View r = row(l, 2, 0);
        assertEquals(Utils.hiddenCardNoPoint(d), text(r, R.id.item_tv_bc_no));
        assertEquals("工商银行储蓄卡", text(r, R.id.item_tv_bc_name) + text(r, R.id.item_tv_bc_type));
        await(() -> ((ImageView) r.findViewById(R.id.iv_bankc_img)).getDrawable() != null);
        // After switching tabs the rows are reloaded, so this waits until the first row holds the
        // credit card instead of asserting at once.
        click(a, R.id.tv_xinyongka);
        await(() -> text(l.getChildAt(0), R.id.item_tv_bc_no).equals(Utils.hiddenCardNoPoint(c)));
        assertEquals("信用卡", text(l.getChildAt(0), R.id.item_tv_bc_type));
    }

    // 30: open the second row, tap the footer, press the first row's delete strip: that row's card goes
    @Test
    public void unbindsTheRowWhoseDeleteIsPressed() {
        realNamed();
        bindDebitCard();
        String d2 = bindDebitCard();
        MineCardBagActivity a = start(MineCardBagActivity.class);
        ListView l = a.findViewById(R.id.bank_listview);
        // Two debit cards plus the footer; the second bound card is at row 1.
        View r = row(l, 3, 1);
        assertEquals(Utils.hiddenCardNoPoint(d2), text(r, R.id.item_tv_bc_no));
        // Opening row 1 and then tapping the footer must still leave row 0's delete strip acting
        // on row 0's own card: after deletion two children remain, with d2 first.
        l.performItemClick(r, 1, 1);
        l.performItemClick(l.getChildAt(2), 2, 2);
        l.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        awaitToast("操作成功");
        await(() -> l.getChildCount() == 2);
        assertEquals(Utils.hiddenCardNoPoint(d2), text(l.getChildAt(0), R.id.item_tv_bc_no));
    }

    // two credit cards on the account-safety list, the second row open; the first row's delete strip deletes the first card
    @Test
    public void safetyListDeletesTheCardOfTheStripPressed() {
        realNamed();
        bindDebitCard();
        bindCreditCard();
        String c2 = bindCreditCard();
        CreditCardBagActivity a = start(CreditCardBagActivity.class);
        ListView l = a.findViewById(R.id.bank_listview);
        // Two credit cards plus the footer.
        await(() -> l.getChildCount() == 3);
        View r = l.getChildAt(1);
        assertEquals(Utils.hiddenCardNoPoint(c2), text(r, R.id.item_tv_bc_no));
        l.performItemClick(r, 1, 1);
        l.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        awaitToast("操作成功");
        await(() -> l.getChildCount() == 2);
        assertEquals(Utils.hiddenCardNoPoint(c2), text(l.getChildAt(0), R.id.item_tv_bc_no));
    }

    // 31: the card row, the add-card footer, then the row opened, the footer tapped and the row deleted
    @Test
    public void safetyListShowsCreditCards() {
        CreditCardBagActivity a = safety();
        ListView l = a.findViewById(R.id.bank_listview);
        View r = row(l, 2, 0);
        assertEquals("账户安全", text(a, R.id.common_title_name));
        assertEquals("工商银行信用卡", text(r, R.id.item_tv_bc_name) + text(r, R.id.item_tv_bc_type));
        assertTrue(r.findViewById(R.id.kuaije_buy_baoxian).isShown());
        l.getChildAt(1).performClick();
        // The footer starts the bind screen with action 3, the same action looksUpBankAndType
        // uses.
        assertEquals("3", shadowOf(a).getNextStartedActivity().getAction());
        l.performItemClick(r, 0, 0);
        l.performItemClick(l.getChildAt(1), 1, 1);
        r.findViewById(R.id.tv_delete).performClick();
        awaitToast("操作成功");
        // After the only card goes, the empty-content view replaces the list.
        await(() -> a.findViewById(R.id.lll_none_content).isShown());
    }

    // 32: the row's buy button (joined in CreditCardListAdapter) → BuyaccountDialog → XYZ0001
    @Test
    public void buysAccountInsurance() {
        CreditCardBagActivity a = safety();
        ListView l = a.findViewById(R.id.bank_listview);
        row(l, 1, 0).findViewById(R.id.kuaije_buy_baoxian).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof BuyaccountDialog);
        d.findViewById(R.id.dialog_ok).performClick();
        awaitToast("购买成功");
        // Waits for the reloaded list, where the row's buy button is hidden once insurance is
        // bought.
        await(() -> l.getChildCount() == 2 && !l.getChildAt(0).findViewById(R.id.kuaije_buy_baoxian).isShown());
    }

    // 33: the dialog's terms link → the terms list → one term's text
    @Test
    public void readsInsuranceTerms() {
        CreditCardBagActivity a = safety();
        row(a.findViewById(R.id.bank_listview), 1, 0).findViewById(R.id.kuaije_buy_baoxian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_agreement).performClick();
        // The terms screen is built from the intent the safety list started, so it gets the same
        // extras as in the app.
        Activity t = start(BuyAccSafeAgreementActivity.class, shadowOf(a).getNextStartedActivity());
        click(t, R.id.tv_account_agreement_need);
        Activity d = start(AccSafeAgreeDeatilActivity.class, shadowOf(t).getNextStartedActivity());
        assertEquals(a.getString(R.string.agreement_need1), text(d, R.id.tv_account_agreement));
        assertTrue(d.findViewById(R.id.ll_show_image).isShown());
    }

    // 34: T0 withdrawals to two cards that refuse payouts come back; Mine offers to change them; only the good card is listed; tap it, then the same through a new card (action 2)
    @Test
    public void replacesCardOfReturnedPayout() {
        realNamed();
        payPassword("135790");
        // The 622262 prefix gives two cards whose payouts come back, while the default prefix
        // gives a card that pays out; the pay password goes to the server as its MD5 form.
        String pwd = MD5Util.generatePassword("135790"), bad = bindDebitCard("622262"), bad2 = bindDebitCard("622262"), good = bindDebitCard();
        // 1200 is recharged first, so both 400 withdrawals below are covered.
        post(Urls.RECHARGE, "txAmt", "1200", "payPwd", pwd, "cardNo", bad, "channelType", "0");
        post(Urls.ACCOUNT_WITHDRAW_CJT, "txAmt", "400", "payPwd", pwd, "cardNo", bad, "dealType", "0");
        post(Urls.ACCOUNT_WITHDRAW_CJT, "txAmt", "400", "payPwd", pwd, "cardNo", bad2, "dealType", "0");
        MainTabActivity m = start(MainTabActivity.class);
        // The returned payouts make the main screen show a dialog; its OK button starts
        // TuiSelectCardActivity.
        await(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        TuiSelectCardActivity t = start(TuiSelectCardActivity.class, shadowOf(m).getNextStartedActivity());
        ListView l = t.findViewById(R.id.bank_listview);
        View r = row(l, 2, 0);
        assertEquals(Utils.hiddenCardNoPoint(good), text(r, R.id.item_tv_bc_no));
        // Only the good card and the footer are listed; the two refusing cards are left out.
        assertEquals(2, l.getCount());
        l.performItemClick(r, 0, 0);
        awaitToast("更换成功，款项已重新打款");
        assertTrue(t.isFinishing() && User.tuiList.isEmpty());
        // A further returned payout, so the second TuiSelectCardActivity has something to replace.
        post(Urls.ACCOUNT_WITHDRAW_CJT, "txAmt", "400", "payPwd", pwd, "cardNo", bad, "dealType", "0");
        TuiSelectCardActivity t2 = start(TuiSelectCardActivity.class);
        click(t2, R.id.ib_add);
        // ib_add starts the bind screen for a result, so its result code can be handed back below.
        Intent add = shadowOf(t2).getNextStartedActivityForResult().intent;
        BindBankCardActivity b = start(BindBankCardActivity.class, add);
        type(b, R.id.kuaije_addcard_tv_bankcard, "62170000" + newMobile());
        type(b, R.id.kuaije_addcard_tv_phone, newMobile());
        click(b, R.id.kuaije_addcard_tv_type);
        await(() -> "建设银行".equals(text(b, R.id.kuaije_addcard_tv_type)));
        tapGap();
        click(b, R.id.kuaije_addcard_btn_comfirm);
        await(b::isFinishing);
        // Delivering the bind screen's result code makes TuiSelectCardActivity finish, which is
        // the outcome for a replacement through a new card.
        shadowOf(t2).receiveResult(add, shadowOf(b).getResultCode(), null);
        assertTrue(t2.isFinishing());
    }

    // harmless mistakes: missing card details, a CVN2 that isn't three digits, equal statement and repayment days
    @Test
    public void harmlessMistakes() {
        realNamed();
        bindDebitCard();
        BindBankCardActivity a = start(BindBankCardActivity.class, new Intent("0"));
        tapGap();
        // An empty form is refused before any request.
        click(a, R.id.kuaije_addcard_btn_comfirm);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
        type(a, R.id.kuaije_addcard_tv_bankcard, "43674200" + newMobile());
        type(a, R.id.kuaije_addcard_tv_phone, newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        await(() -> a.findViewById(R.id.bind_kj_ll_credit_card_info).isShown());
        // Two digits trigger the CVN2 format toast; the retry with three digits below passes to
        // step two.
        type(a, R.id.kuaije_addcard_tv_cvn2, "12");
        type(a, R.id.kuaije_addcard_tv_vailatedate, "1230");
        tapGap();
        click(a, R.id.kuaije_addcard_btn_comfirm);
        assertEquals("CVN2格式错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.kuaije_addcard_tv_cvn2, "123");
        tapGap();
        click(a, R.id.kuaije_addcard_btn_comfirm);
        Activity b = start(BindBankCardNextActivity.class, shadowOf(a).getNextStartedActivity());
        // Equal statement and repayment days are refused and the screen stays open.
        type(b, R.id.bind_card_zhangdan, "5");
        type(b, R.id.bind_card_huankuan, "5");
        tapGap();
        click(b, R.id.kuaije_addcard_btn_comfirm);
        assertEquals("账单日与还款日不能相同", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());
    }

    // rules: no credit card before a debit card is bound; a number of no known bank
    @Test
    public void creditCardNeedsDebitCardFirst() {
        // Logged in but not real-named, and with no debit card bound.
        loggedIn();
        BindBankCardActivity a = start(BindBankCardActivity.class, new Intent("0"));
        type(a, R.id.kuaije_addcard_tv_bankcard, "62533000" + newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        awaitToast("请先绑定借记卡");
        // Same screen, a number whose prefix no bank matches.
        type(a, R.id.kuaije_addcard_tv_bankcard, "99999900" + newMobile());
        click(a, R.id.kuaije_addcard_tv_type);
        awaitToast("暂不支持该银行卡");
    }
}
