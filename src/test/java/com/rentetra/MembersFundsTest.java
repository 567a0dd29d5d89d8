/*
 * Robolectric tests of the member and fund flows: they log in as the distributor DT1001 or the
 * retailers RT1002 and RT1003 through AppDriver, drive screens by view id or label, and check
 * dialog text, view state and the stored records read back from MemberRecords. A new AppDriver is
 * built before each test, and every test's figures assume the same opening balances: 50000.00 for
 * DT1001, 1000.00 for RT1002 and 200.00 for RT1003. Dialogs are read with message(), which also
 * closes them, so each check consumes the dialog it reads. Some steps skip the screens and issue
 * the app's own requests through AsynctaskgetBalance or AsyncTaskCommon, then read ResponseString
 * for the reply.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.MemberRecords;

/** Member and fund jobs, driven from the home screen and the report menu against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MembersFundsTest {
    /**
     * Replaced before each test by setUp, so no screen or login state carries over from one test
     * to the next.
     */
    AppDriver app;
    Application ctx;
    /**
     * Callback that ignores the result; the direct request calls pass it because these tests read
     * ResponseString and MemberRecords instead of the callback.
     */
    static final callback NONE = new callback() {
        @Override
        public void run(String result) {
        }
    };

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Resolves a string resource through the test application, so labels and validation texts are
     * compared with the app's own strings rather than copies.
     */
    String str(int id) {
        return ctx.getString(id);
    }

    /** The message of the dialog now shown, closing it. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was ever shown or the latest one is already closed, so an
        // assertEquals on the result fails with a plain mismatch.
        if (d == null || !d.isShowing()) return null;
        String m = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        // Dismissing it means a later call returns null unless a new dialog has appeared since.
        d.dismiss();
        return m;
    }

    String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    HomePage distributor() throws Exception {
        // Every test starts from this login; the cast assumes the login lands on HomePage.
        return (HomePage) app.loginHome("DT1001", "dist@123");
    }

    /** Opens a home tile or report menu item by its label. */
    void open(int label) throws Exception {
        app.click(str(label));
        // Fails with the label in the message when clicking it does not lead to a new screen.
        assertNotNull(str(label) + " opens a screen", app.next());
    }

    /** The screen's back arrow: home on its report tab. */
    void backToReports() throws Exception {
        app.click("back");
        // After the back click the next screen must be HomePage; idle is then run before the next
        // tile is opened.
        assertTrue(app.next() instanceof HomePage);
        app.idle();
    }

    void reports(HomePage home) {
        // Report menu items are opened only after switching to this tab and idling.
        home.selectTab("report");
        app.idle();
    }

    /** Funds moved with the app's own request, as the topup screen sends it. */
    void topup(HomePage home, String code, double amount) {
        // Bypasses the topup screen: the request is started by calling onPreExecute with the
        // request name, so validation results can be read from ResponseString with no dialog
        // involved.
        new AsynctaskgetBalance(home, NONE, code, amount, 1, "0", "", "BALANCE", "DISCOUNT", false).onPreExecute("TopupTransfer");
        app.idle();
    }

    @Test
    public void registration_newMemberCanLogIn() throws Exception {
        distributor();
        open(R.string.txt_Registration);
        app.click("btnRegister");
        assertEquals(str(R.string.plsenterfirm), ((TextView) app.view("firm")).getError().toString());
        app.type("firm", "Shiv Mobiles").type("fname", "Ravi").type("lname", "Kumar").type("mobile", "9876511111")
                .type("address", "4 Market Yard").type("city", "Pune").type("pincode", "411037").pick("sState", 20).pick("sGroup", 1);
        app.click("btnRegister");
        // After the first click with empty fields only the firm error is checked; this second
        // click must produce the success dialog.
        assertTrue(message().startsWith("Member registered successfully"));
        String id = MemberRecords.byMobile("9876511111");
        assertEquals("DT1001", MemberRecords.member(id, "PARENT"));
        // Position 20 in the state spinner is stored as state id 21, an off-by-one between list
        // index and id.
        assertEquals("21", MemberRecords.member(id, "STID"));
        assertEquals("3", MemberRecords.member(id, "MEMBERTYPE"));
        assertTrue(new BasePage().GetList(ctx).stream().anyMatch(m -> "Shiv Mobiles".equals(m.getFirmName())));   // the member pickers list the new member
        // The new member logs in with the password kept in its record, proving the account is
        // usable at once.
        app.loginHome(id, MemberRecords.member(id, "PWD"));
        assertEquals("Shiv Mobiles", text("firm"));
    }

    @Test
    public void topupTransfer_senderBalanceLowersMemberRises() throws Exception {
        distributor();
        open(R.string.txt_topuptransfer);
        app.type("autoCompleteTextView1", "Om M").pick("autoCompleteTextView1", 0);
        // Picking the member fills its current balance, 1000.00 for RT1002 before any transfer.
        assertEquals("1000.00", text("topup_bal"));
        app.click("button");
        assertEquals(str(R.string.plsenteramnt), message());
        app.type("topup_amnt", "250").click("button").click("CONFIRM");
        assertTrue(message().startsWith("Topup of Rs 250.00 to Om Mobile Shop is successful"));
        // 50000.00 - 250 = 49750.00 for the sender and 1000.00 + 250 = 1250.00 for the member;
        // ResponseString must report the sender's new balance.
        assertEquals("49750.00", MemberRecords.member("DT1001", "BAL"));
        assertEquals("1250.00", MemberRecords.member("RT1002", "BAL"));
        assertEquals("49750.00", ResponseString.getBal());
    }

    @Test
    public void transferRules_onlyOwnMembersAndEnoughBalance() throws Exception {
        HomePage home = distributor();
        // 99999 exceeds the distributor's 50000.00, so the request is refused with the balance in
        // the message.
        topup(home, "RT1002", 99999);
        assertEquals("Insufficient balance. Your balance is Rs 50000.00", ResponseString.getStmsg());
        // A transfer to the sender's own code is refused by the same own-members rule.
        topup(home, "DT1001", 10);
        assertEquals("You can transfer only to your own members", ResponseString.getStmsg());
        home = (HomePage) app.loginHome("RT1002", "retail@123");
        topup(home, "RT1003", 10);                                 // a retailer to its sibling
        assertEquals("You can transfer only to your own members", ResponseString.getStmsg());
        // No refused transfer may move money: both retailers keep their opening balances.
        assertEquals("1000.00", MemberRecords.member("RT1002", "BAL"));
        assertEquals("200.00", MemberRecords.member("RT1003", "BAL"));
    }

    @Test
    public void memberDebit_notBeyondMemberBalance() throws Exception {
        distributor();
        open(R.string.lbl_memberdebit);
        app.type("autoCompleteTextView1", "Gane").pick("autoCompleteTextView1", 0);
        app.type("topup_amnt", "500").type("reason", "excess topup").click("button").click("CONFIRM");
        // 500 exceeds RT1003's 200.00, so the debit is refused and the form stays filled for a
        // second try.
        assertEquals("Member balance is only Rs 200.00", message());
        app.type("topup_amnt", "150").click("button").click("CONFIRM");
        assertTrue(message().startsWith("Rs 150.00 debited from Ganesh Telecom"));
        assertEquals("50.00", MemberRecords.member("RT1003", "BAL"));
        // The debit moves funds back up: 200.00 - 150 = 50.00 for the member and 50000.00 + 150 =
        // 50150.00 for the distributor.
        assertEquals("50150.00", MemberRecords.member("DT1001", "BAL"));
    }

    @Test
    public void voucherEntry_thenSummaryDeleteRestoresOutstanding() throws Exception {
        // The 500 topup raises RT1002's outstanding, which the vouchers then pay down: 500 - 300 =
        // 200.
        topup(distributor(), "RT1002", 500);
        open(R.string.txt_voucher);
        app.type("autoCompleteTextView1", "Om M").pick("autoCompleteTextView1", 0);
        app.type("voucher_amount", "300").click("voucher_button");
        assertEquals(str(R.string.plesenterref), message());
        app.type("refno", "CASH-17").type("voucher_remarks", "cash received").click("voucher_button");
        // Read without message() so the dialog stays open for the OK click below.
        assertTrue(((TextView) app.dialog().findViewById(android.R.id.message)).getText().toString().startsWith("Voucher saved successfully"));
        app.click("OK");                                           // the form is cleared, its date too
        assertEquals("200.00", MemberRecords.member("RT1002", "OS"));
        app.type("autoCompleteTextView1", "Om M").pick("autoCompleteTextView1", 0);
        app.type("refno", "CASH-18").type("voucher_amount", "50").click("voucher_button");
        // A date is now required because OK cleared it along with the rest of the form.
        assertEquals(str(R.string.plsenterdate), message());
        app.click(str(R.string.selectdate)).pickDate(0);
        app.click("voucher_button");
        assertTrue(message().startsWith("Voucher saved successfully"));
        // The second voucher takes a further 50 off: 200 - 50 = 150.
        assertEquals("150.00", MemberRecords.member("RT1002", "OS"));
        app.click("removeVoucher");
        assertTrue(app.next() instanceof VoucherReportsInput);
        // The summary opened from removeVoucher shows CASH-17 in its refNo view before anything is
        // cancelled.
        assertEquals("CASH-17", text("refNo"));
        app.click("cancel_voucher").click("CONFIRM");
        // Cancelling CASH-17 adds its 300 back: 150 + 300 = 450, and only CASH-18 is left in the
        // list.
        assertEquals("450.00", MemberRecords.member("RT1002", "OS"));
        assertEquals("CASH-18", text("refNo"));
        app.click("fab_filter");                                   // the filter opens again after being closed
        app.dialog().dismiss();
        app.click("fab_filter");
        assertNotNull(app.view("btn"));
    }

    @Test
    public void topupRequest_approvedOnceCreditsRequester() throws Exception {
        app.loginHome("RT1002", "retail@123");
        open(R.string.topuprequest);
        app.type("edt_amount", "400").click("btn_submit");
        // Submitting without a bank sets an error on the bank field instead of showing a dialog.
        assertEquals(str(R.string.pleaseselectbank), ((TextView) app.view("bankList")).getError().toString());
        app.type("bankList", "Stat").pick("bankList", 0).type("pmode", "Cash deposit").click("btn_submit");
        // Sai Distributors is the firm of DT1001, the requester's parent, which receives the
        // request.
        assertTrue(message().startsWith("Topup request of Rs 400.00 sent to Sai Distributors"));

        distributor();
        open(R.string.topuprequestlist);
        app.click("Om Mobile Shop").click("btntopup");
        app.turn();                                     // the dialog comes back with the request on the rebuilt screen
        app.type("remarks", "cash seen at branch").click("btnAccept");
        // Accepting credits the requester from the distributor: 1000 + 400 = 1400.00 and 50000 -
        // 400 = 49600.00.
        assertTrue(message().startsWith("Topup request 3001 accepted"));
        assertEquals("1400.00", MemberRecords.member("RT1002", "BAL"));
        assertEquals("49600.00", MemberRecords.member("DT1001", "BAL"));
        // the same approval sent again does not credit twice
        new AsyncTaskCommon(app.current, NONE, "3001", "400", "1", "1", "", "", "", "").onPreExecute("TopupRequestAction");
        // The repeated accept of order 3001 must be refused, and the balance check below shows no
        // second credit.
        app.idle();
        assertEquals("Order 3001 is already accepted", ResponseString.getStmsg());
        assertEquals("1400.00", MemberRecords.member("RT1002", "BAL"));
        // the requester sees the remarks the distributor typed when accepting
        reports((HomePage) app.loginHome("RT1002", "retail@123"));
        open(R.string.topuprcv);
        assertTrue(app.screen().contains("cash seen at branch"));
    }

    @Test
    public void topupReceiveAndGivenLists() throws Exception {
        HomePage home = distributor();
        // Gives the distributor's given list a 300 entry before the report is opened.
        topup(home, "RT1002", 300);
        reports(home);
        open(R.string.topuplist);
        // Only digits and points are kept, so any currency text around the amount does not affect
        // the comparison.
        assertEquals("300.00", text("tamount").replaceAll("[^0-9.]", ""));
        // a topup request of the retailer that the distributor rejects
        app.loginHome("RT1002", "retail@123");
        open(R.string.topuprequest);
        app.type("edt_amount", "250").type("bankList", "Stat").pick("bankList", 0).type("pmode", "Cash deposit").click("btn_submit");
        // Closes the request confirmation without checking it; this test only needs the request to
        // exist.
        message();
        distributor();
        open(R.string.topuprequestlist);
        app.click("Om Mobile Shop").click("btntopup").type("remarks", "no deposit seen").click("btnReject");
        assertTrue(message().endsWith("rejected"));
        reports((HomePage) app.loginHome("RT1002", "retail@123"));
        open(R.string.topuprcv);
        assertTrue(app.screen().contains("Sai Distributors"));
        // The reject tab must show the list again, including the remarks typed when rejecting.
        app.click("reject");
        assertEquals(android.view.View.VISIBLE, app.view("topuprcvreport").getVisibility());
        assertTrue(app.screen().contains("no deposit seen"));
        app.click("pending");
        // The only request was rejected, so the pending tab shows the empty-state view and hides
        // the list.
        assertEquals(android.view.View.VISIBLE, app.view("tv_transcation").getVisibility());   // none pending
        assertEquals(android.view.View.GONE, app.view("topuprcvreport").getVisibility());
    }

    @Test
    public void redeem_discountMovesToBalance() throws Exception {
        HomePage home = (HomePage) app.loginHome("RT1002", "retail@123");
        home.RechargesWebServiceCall(home, "9812345678", 100, "0", "MobileRecharge", "RA");   // earns 2.50
        app.idle();
        message();
        // The redeem action is opened from the home screen by its label after the recharge dialog
        // is closed.
        app.click(str(R.string.redeem));
        // The redeem amount goes in the field with id remarks and is submitted with btnReject; 5
        // is above the 2.50 earned.
        app.type("remarks", "5").click("btnReject");
        assertEquals("Amount not more than 2.5", String.valueOf(((com.google.android.material.textfield.TextInputLayout) app.view("inputlayoutId")).getError()));
        app.type("remarks", "2.50").click("btnReject");
        assertTrue(message().startsWith("Discount of Rs 2.50 redeemed"));
        // 1000.00 - 100 recharge + 2.50 redeemed = 902.50, and the home screen's balance text must
        // show the same figure.
        assertEquals("902.50", MemberRecords.member("RT1002", "BAL"));
        assertTrue(text("bal").endsWith("902.50"));
    }

    @Test
    public void memberListOutstandingLedgerAndDiscountMatrix() throws Exception {
        HomePage home = distributor();
        topup(home, "RT1002", 300);
        reports(home);
        open(R.string.lbl_memberlst);
        assertTrue(app.screen().contains("Ganesh Telecom"));
        assertTrue("the balance after the topup", app.screen().contains("1300.00"));
        // Uses the first topup_btn on the list; the balance shown on the opened screen ties it to
        // RT1002.
        app.click("topup_btn");                                    // a row's topup opens the transfer for that member
        assertTrue(app.next() instanceof TopupTransfer);
        assertEquals("1300.00", text("topup_bal"));
        app.click("back");
        assertTrue(app.next() instanceof MemberList);
        backToReports();
        open(R.string.moutstanding);
        // The 300 topup is RT1002's only outstanding entry in this test.
        assertTrue(app.screen().contains("300.00"));
        backToReports();
        open(R.string.lbl_memberledger);
        app.type("autoCompleteTextView1", "Om M").pick("autoCompleteTextView1", 0).click("btn");
        assertTrue(app.screen().contains("Topup from Sai Distributors (DT1001)"));
        backToReports();
        open(R.string.discount_matrix);                            // a distributor sees its recharge matrix at once
        assertNotNull(app.view("Airtel"));                         // a row of the list, scrolled to
        reports((HomePage) app.loginHome("RT1002", "retail@123"));
        // Unlike the distributor, a retailer must pick a service before DiscountMatrix opens.
        app.click(str(R.string.discount_matrix)).click("Money Transfer");
        assertTrue(app.next() instanceof DiscountMatrix);
        assertTrue(app.screen().contains("IMPS up to Rs 5000"));
    }
}
