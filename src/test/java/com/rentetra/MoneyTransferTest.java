/*
 * Drives the three money-transfer services (PS, NPP, BA) end to end through the app's screens
 * under Robolectric, against the Backend's seeded senders, and checks the dialogs, rows and wallet
 * balances each flow leaves. The navigation helpers stack on one another: chooser logs in and
 * opens a service from the money-transfer tile, psCard and sender go further into the PS screens,
 * and send fills a beneficiary's send dialog and accepts the charge it shows. msg only reads the
 * open dialog, while ok reads it and then presses btn_ok, so a test reads each result before it
 * acts again. near and findText find a button inside the row of a given text, looking in an open
 * dialog before the activity. The balances asserted start from the seeded wallet of RT1002, Rs
 * 1000.00.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritra.bamoneytransfer.BAMTRefund;
import com.solritra.bamoneytransfer.BAMTReport;
import com.solritra.bamoneytransfer.BAMTSend;
import com.solritra.nppmoneytransfer.NPPMTRefund;
import com.solritra.nppmoneytransfer.NPPMTReport;
import com.solritra.payscriptmoneytransfer.PSAddRecipient;
import com.solritra.payscriptmoneytransfer.PSMTRefund;
import com.solritra.payscriptmoneytransfer.PSMTReport;
import com.solritra.payscriptmoneytransfer.PSMTSend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Money transfer (PS, NPP, BA) from the home tile through its chooser, against the backend stand-in's seeded senders
 *  9800000001 (verified; beneficiaries Ravi Sharma and Meena Devi, whose account is closed) and 9800000002 (OTP pending). */
@RunWith(RobolectricTestRunner.class)
public class MoneyTransferTest {
    /**
     * Driver over the current activity, its dialogs and input; setUp replaces it before each test.
     */
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /**
     * Returns the OTP the Backend issued for a key such as SENDER:9800000003, ADD:, DEL: or
     * REFUND:<trn id>, so a test can type the right code without any message channel.
     */
    static String otp(String key) {
        return Backend.start().otp(key);
    }

    /** The message of the dialog now open (the app's message dialog or an alert). */
    String msg() {
        // Fails the test with a clear message when no dialog is open, rather than failing on a
        // null later.
        Dialog d = app.dialog();
        assertNotNull("a dialog is open", d);
        // Looks for the app's own error text view first and falls back to the platform alert's
        // message view, so one helper reads both dialog kinds.
        TextView t = d.findViewById(com.norvalia.R.id.txt_errormsg);
        if (t == null) t = d.findViewById(android.R.id.message);
        return t.getText().toString();
    }

    /** Closes the message dialog with its OK button. */
    String ok() {
        // The text is read before the click, because btn_ok closes the dialog that holds it.
        String m = msg();
        app.click("btn_ok");
        return m;
    }

    /** The view of an id in the same row or card as the text shown. */
    View near(String text, String idName) {
        // Ids are passed as names and resolved at runtime in the current activity's package; an
        // unknown name resolves to 0.
        int id = app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName());
        Dialog d = app.dialog();
        // An open dialog's window is searched before the activity, so a button in a bottom dialog
        // is found ahead of a like-named one on the screen beneath it.
        for (View root : d != null ? new View[]{d.getWindow().getDecorView(), app.current.getWindow().getDecorView()}
                : new View[]{app.current.getWindow().getDecorView()}) {
            // Climbs from the matched text through its parents and asks each one for the id. The
            // first ancestor that holds such a view is the row or card, so with rows A and B each
            // holding sendButton, starting from B's name returns B's button and not the first
            // row's.
            for (View p = findText(root, text); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                View v = p.findViewById(id);
                if (v != null) return v;
            }
        }
        // The screen dump goes into the failure message, so a missing row can be seen in the
        // report.
        throw new AssertionError("not shown: " + text + " with " + idName + "\n" + app.screen());
    }

    /**
     * Depth-first search in child order that returns the first TextView containing the text, so a
     * transaction number also matches inside a longer label, and the earlier view wins when two
     * match.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Scrolls the beneficiary list to a row, as a user does. */
    void scroll(int position) {
        ((androidx.recyclerview.widget.RecyclerView) app.view("recycler_view_recycler_view")).scrollToPosition(position);
        // Lets the list lay out its rows at the new position before near searches them.
        app.idle();
    }

    void tap(String text, String idName) {
        // Clicks the row's own button, then idles so the dialog or request it starts has run
        // before the next check.
        near(text, idName).performClick();
        app.idle();
    }

    /** Home → the money-transfer tile → the chooser it shows → the service of the item (R.string.mtransfer1/2/3). */
    Activity chooser(int item) throws Exception {
        // Logs in on every call, so a test can open several services in turn from a fresh home
        // screen.
        app.loginHome("RT1002", "retail@123");
        app.idle();
        // The tile and the chooser item are found by their string resources, so the test follows
        // the labels in the app's strings.
        app.click(RuntimeEnvironment.getApplication().getString(R.string.moneytransfer));
        app.click(RuntimeEnvironment.getApplication().getString(item));
        return app.next();
    }

    /** The chooser's PS item → the PS pager → the card named. */
    Activity psCard(String card) throws Exception {
        // The PS item is mtransfer2; its pager must open before a card can be clicked.
        assertTrue(chooser(R.string.mtransfer2) instanceof PSMTHomePage);
        app.click(card);
        return app.next();
    }

    /** PS send screen with a sender looked up. */
    PSMTSend sender(String mobile) throws Exception {
        PSMTSend a = (PSMTSend) psCard("Send Money");
        // Submitting looks the sender up; the dialog or list it produces is left for the caller to
        // check.
        app.type("senderMob", mobile).click("btnSubmit");
        return a;
    }

    /** Sends from the open sender's beneficiary row: amount, SMS PIN, IMPS or NEFT; returns the charge confirmation. */
    String send(String recipient, String amount, boolean imps) {
        tap(recipient, "sendButton");
        // 1357 is the SMS PIN accepted for this member; the rules test shows 1111 being refused.
        app.type("send_amount", amount).type("smsPin", "1357").click(imps ? "radioIMPS" : "radioNEFT").click("bottomDialog_send");
        // The confirmation shown here holds amount, mode and charge; btn_ok accepts it and starts
        // the transfer, leaving the result dialog for the caller.
        String confirm = msg();
        app.click("btn_ok");
        return confirm;
    }

    @Test
    public void entry_tileShowsChooserOfNppPsAndBa() throws Exception {
        // The activity is finished so that the next chooser call starts again from login.
        assertTrue(psCard("Send Money") instanceof PSMTSend);
        app.current.finish();
        Activity npp = chooser(R.string.mtransfer1);
        assertTrue(npp instanceof NPPHomePage);
        assertTrue(app.screen().contains("Transaction Report"));
        Activity ba = chooser(R.string.mtransfer3);
        assertTrue(ba instanceof BAHomePage);
        String s = app.screen();
        assertTrue(s, s.contains("Send Money") && s.contains("Transaction Refund"));
        // Page 2 of the hicvp pager carries the Transaction Report card.
        app.pick("hicvp", 2).click("Transaction Report");
        assertTrue(app.next() instanceof BAMTReport);
    }

    @Test
    public void psSender_registerWithOtpThenLookupShowsBeneficiaries() throws Exception {
        // 9800000003 is not seeded, so the lookup reports it as not registered and opens
        // registration with the mobile already filled in.
        sender("9800000003");
        assertTrue(ok().contains("not registered"));
        assertEquals("9800000003", ((TextView) app.view("SenderMob")).getText().toString());
        app.type("SenderFName", "Kiran").type("SenderLName", "Patil").click("bottomDialog_register");
        // A wrong OTP is refused first; the issued one is typed after it in the same dialog.
        app.type("benOTP", "1").click("bottomDialog_submit");
        assertEquals("Invalid OTP", ok());
        app.type("benOTP", otp("SENDER:9800000003")).click("bottomDialog_submit");
        assertEquals("Sender 9800000003 verified successfully", ok());
        assertEquals("Kiran Patil", ((TextView) app.view("sender_name")).getText().toString());
        // A new sender has no beneficiaries, so the empty-list notice is shown.
        assertEquals(View.VISIBLE, app.view("nofound").getVisibility());
        // a first beneficiary shows at once, its list in place of "No Beneficiary Found"
        app.click("action_add_beneficiary");
        assertTrue(app.next() instanceof PSAddRecipient);
        app.type("recName", "Asha Verma").type("recMob", "9811100003").type("recAcNo", "33445566778").type("recIFSC", "ICIC0000999").click("btnSubmit");
        app.back();
        // After one beneficiary is added, the notice hides and the list takes its place.
        assertEquals(View.GONE, app.view("nofound").getVisibility());
        assertEquals(View.VISIBLE, app.view("swipe_refresh_layout_recycler_view").getVisibility());
        assertNotNull(near("Asha Verma", "verifyButton"));
        // an empty sender field is refused on the screen
        app.current.finish();
        // An empty mobile is refused before any lookup.
        sender("");
        assertEquals("Kindly Provide Sender Mobile No.", ok());
    }

    @Test
    public void psSender_pendingVerificationAsksOtpOnTheScreen() throws Exception {
        // 9800000002 is seeded with verification pending, so the OTP field appears on the same
        // send screen instead of in a registration dialog.
        sender("9800000002");
        assertTrue(ok().startsWith("Sender verification is pending"));
        assertEquals(View.VISIBLE, app.view("senderOTP").getVisibility());
        app.type("senderOTP", otp("SENDER:9800000002")).click("btnSubmit");
        assertEquals("Sender 9800000002 verified successfully", ok());
        assertEquals("Sunita Rao", ((TextView) app.view("sender_name")).getText().toString());
    }

    @Test
    public void psBeneficiary_addActivateWithOtpDeleteWithOtp() throws Exception {
        PSMTSend send = sender("9800000001");
        assertNotNull(near("Ravi Sharma", "sendButton"));
        app.click("action_add_beneficiary");
        assertTrue(app.next() instanceof PSAddRecipient);
        // The malformed IFSC is refused and the form stays open, so only the IFSC needs retyping.
        app.type("recName", "Asha Verma").type("recMob", "9811100003").type("recAcNo", "33445566778").type("recIFSC", "XXXX0000001").click("btnSubmit");
        assertEquals("Invalid IFSC code", ok());
        app.type("recIFSC", "ICIC0000999").click("btnSubmit");
        // Identity check: saving returns to the same send screen instance, which must refresh its
        // list itself.
        assertTrue(app.back() == send);
        // The new beneficiary is the third row, after the two seeded ones.
        scroll(2);
        // A beneficiary that has not been activated has no send button until its OTP is entered.
        assertEquals(View.GONE, near("Asha Verma", "sendButton").getVisibility());
        tap("Asha Verma", "verifyButton");
        app.type("benOTP", otp("ADD:9800000001:9003")).click("bottomDialog_submit");
        assertEquals("Beneficiary Added Successfully", ok());
        scroll(2);
        assertEquals(View.VISIBLE, near("Asha Verma", "sendButton").getVisibility());
        // delete: Cancel keeps it; then confirm, wrong OTP, right OTP; the next lookup no longer has it
        tap("Asha Verma", "deleteButton");
        // Cancel on the confirmation leaves no dialog and deletes nothing.
        app.click("btn_cancel");
        assertNull(app.dialog());
        tap("Asha Verma", "deleteButton");
        // The confirmation question is read and accepted with btn_ok, which leads to the OTP
        // entry.
        assertEquals("Are you sure you want to delete Asha Verma?", ok());
        app.type("benOTP", "000000").click("bottomDialog_submit");
        assertEquals("Invalid OTP", ok());
        // Resending keeps the dialog open and reports by toast.
        app.click("resendDBOTPTxt");
        assertEquals("OTP sent to 9800000001", AppDriver.toast());
        app.type("benOTP", otp("DEL:9800000001:9003")).click("bottomDialog_submit");
        assertEquals("Beneficiary Deleted Successfully", ok());
        assertFalse(app.screen().contains("Asha Verma"));
        app.current.finish();
        // A fresh lookup confirms the deletion was made on the Backend and not only in the list.
        sender("9800000001");
        assertFalse(app.screen().contains("Asha Verma"));
    }

    @Test
    public void psSend_chargeThenTransferDebitsWallet() throws Exception {
        sender("9800000001");
        tap("Ravi Sharma", "sendButton");
        app.click("bottomDialog_send");
        // An empty amount is refused on the screen before any charge is shown.
        assertEquals("Kindly Enter Amount", ok());
        app.click("bottomDialog_cancel");
        tap("Ravi Sharma", "sendButton");
        app.type("send_amount", "500").type("smsPin", "1357").click("radioIMPS").click("bottomDialog_send");
        app.click("btn_cancel");                 // the charge shown, the member cancels: nothing is sent
        // Cancelling at the charge step leaves the wallet at its seeded Rs 1000.00.
        assertEquals("1000.00", Backend.start().balance("RT1002"));
        assertFalse(app.screen().contains("Charge : 10.00"));
        String confirm = send("Ravi Sharma", "500", true);
        assertTrue(confirm, confirm.contains("Amount : 500") && confirm.contains("TrnMode : IMPS") && confirm.endsWith("Charge : 10.00"));
        String done = ok();
        assertTrue(done, done.startsWith("Transfer of Rs 500.00 to Ravi Sharma (IMPS, charge Rs 10.00) is Success"));
        // 1000.00 less 500 sent and the 10.00 charge gives 490.00.
        assertEquals("490.00", Backend.start().balance("RT1002"));
        // The remaining monthly limit drops from 21500 to 21000 after the 500 sent.
        assertEquals("21000", ((TextView) app.view("sender_limit")).getText().toString());
    }

    @Test
    public void rules_chargeIsOnePercentAtLeastTenAndMonthlyLimitPerBank() throws Exception {
        sender("9800000001");
        String confirm = send("Ravi Sharma", "2500", true);
        // The charge is 1% with a floor of 10: 2500 gives 25.00, while 500 gives 5 and is raised
        // to 10.00.
        assertTrue(confirm, confirm.endsWith("Charge : 25.00"));
        assertEquals("Insufficient balance. Your balance is Rs 1000.00", ok());   // the wallet must hold amount and charge
        // seeded this month: 1500 (NPP) and 2000 (BA) through BANK1
        app.type("send_amount", "21501").click("bottomDialog_send");
        assertEquals("Monthly limit exceeded. Sender can send up to Rs 21500.00 through BANK1", ok());
        // The PIN is refused while the over-limit amount is still entered, so the PIN is checked
        // before the limit.
        app.type("smsPin", "1111").click("bottomDialog_send");
        assertEquals("Kindly Check SMS Pin", ok());
    }

    @Test
    public void psReportAndRefundOnceWithOtp() throws Exception {
        sender("9800000001");
        send("Ravi Sharma", "100", true);
        ok();
        send("Meena Devi", "300", true);
        // The second seeded beneficiary's account is closed, so the transfer fails.
        assertTrue(ok().contains("is Failed"));
        // 1000.00 less 110 for the success and 310 for the failure gives 580.00: the failed
        // transfer is still debited until it is refunded.
        assertEquals("580.00", Backend.start().balance("RT1002"));
        app.current.finish();
        app.back();
        app.pick("hicvp", 2).click("Transaction Report");
        assertTrue(app.next() instanceof PSMTReport);
        // Submitting with no filter lists every transfer of the member.
        app.click("action_submit");
        String s = app.screen();
        assertTrue(s, s.contains("Success") && s.contains("Failed") && s.contains("Meena Devi"));
        app.current.finish();
        app.back();
        app.click("Transaction Refund");
        assertTrue(app.next() instanceof PSMTRefund);
        app.click("action_submit");
        // A refund search needs either a sender mobile or a transaction id.
        assertEquals("Please Enter Sender Mobile No OR Trn ID", ok());
        app.type("senderMob", "9800000001").click("action_submit");
        // Only the failed transfer is offered for refund; the successful one is not listed.
        assertFalse(app.screen().contains("Ravi Sharma"));
        tap("Meena Devi", "loading_btn");
        // Pressing the refund button with an empty OTP field is refused.
        assertEquals("Enter OTP", ok());
        tap("Meena Devi", "otp_resend");
        assertEquals("OTP sent to 9800000001", AppDriver.toast());
        ((TextView) near("Meena Devi", "edit_otp")).setText(otp("REFUND:700006"));
        tap("Meena Devi", "loading_btn");
        // 580.00 plus the 310.00 refund gives 890.00.
        assertTrue(msg(), msg().startsWith("Rs 310.00 of transaction 700006 refunded"));
        assertEquals("890.00", Backend.start().balance("RT1002"));
        app.click("OK");
        // After the dialog closes, the list reloads and finds nothing, so each transaction can be
        // refunded only once.
        assertEquals("No record found", ok());   // refunded once: no longer refundable
    }

    @Test
    public void nppReportStatusInquiryReceiptAndRefund() throws Exception {
        chooser(R.string.mtransfer1);
        app.pick("hicvp", 2).click("Transaction Report");
        assertTrue(app.next() instanceof NPPMTReport);
        app.type("senderMob", "98000").click("action_submit");
        // A mobile with fewer than 10 digits is refused.
        assertEquals("Please Enter 10 Digit Sender Mobile No", ok());
        // Clearing the mobile lists every seeded NPP transaction.
        app.type("senderMob", "").click("action_submit");
        tap("700001", "loading_btn");
        assertEquals("Transaction 700001 is Success, UTR UTR700001. Transaction successful", ok());
        // The receipt button is visible only on the successful row; 700002 is not successful and
        // shows none.
        View print = near("700001", "download_btn");
        assertEquals(View.VISIBLE, print.getVisibility());
        print.performClick();
        app.idle();
        assertEquals(View.GONE, near("700002", "download_btn").getVisibility());
        app.current.finish();
        app.back();
        app.click("Transaction Refund");
        assertTrue(app.next() instanceof NPPMTRefund);
        app.type("mtTrnId", "700002").click("action_submit");
        ((TextView) near("700002", "edit_otp")).setText("123");
        // An OTP of the wrong length and value is refused before the resend.
        tap("700002", "loading_btn");
        assertEquals("Invalid OTP", ok());
        tap("700002", "otp_resend");
        ((TextView) near("700002", "edit_otp")).setText(otp("REFUND:700002"));
        tap("700002", "loading_btn");
        assertTrue(msg().startsWith("Rs 710.00 of transaction 700002 refunded"));
        // The seeded 1000.00 plus the 710.00 refund gives 1710.00.
        assertEquals("1710.00", Backend.start().balance("RT1002"));
    }

    @Test
    public void baSendReportInquiryAndRefund() throws Exception {
        chooser(R.string.mtransfer3);
        app.click("Send Money");
        assertTrue(app.next() instanceof BAMTSend);
        app.type("senderMob", "9800000001").click("btnSubmit");
        // NEFT is chosen here, and the result below is Pending rather than Success.
        send("Ravi Sharma", "200", false);
        assertTrue(ok().contains("(NEFT, charge Rs 10.00) is Pending"));
        app.current.finish();
        app.back();
        app.pick("hicvp", 2).click("Transaction Report");
        assertTrue(app.next() instanceof BAMTReport);
        app.click("action_submit");
        String s = app.screen();
        // The report lists the seeded rows and the new pending one together.
        assertTrue(s, s.contains("700003") && s.contains("700005") && s.contains("Pending"));
        tap("700005", "loading_btn");
        assertEquals("Transaction 700005 is Success, UTR UTR700005. Transaction successful", ok());
        app.current.finish();
        app.back();
        app.click("Transaction Refund");
        assertTrue(app.next() instanceof BAMTRefund);
        app.type("senderMob", "9800000001").click("action_submit");
        tap("700004", "otp_resend");
        ((TextView) near("700004", "edit_otp")).setText(otp("REFUND:700004"));
        tap("700004", "loading_btn");
        assertTrue(msg().startsWith("Rs 410.00 of transaction 700004 refunded"));
        // 1000.00 less 210 for the NEFT send, plus the 410.00 refund, gives 1200.00.
        assertEquals("1200.00", Backend.start().balance("RT1002"));
    }
}
