/*
 * Drives the NP module through a Robolectric-run app, starting it with the host's intent and
 * checking its screens, dialogs, list texts and the wallet balances the backend reports. Each test
 * begins with a fresh AppDriver. Every read of a dialog, text or list first waits in settle(), so
 * a pending progress dialog has cleared. Helper methods chain the multi-step flows:
 * faAuthentication runs the fingerprint step, aepsForm fills the customer part and answers the
 * first device request, and confirmCapture sends a transaction after the device's two answers.
 * printed() reads the HTML a screen hands to its WebView for printing.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nornenix.NPAEPSReport;
import com.nornenix.NPAdharpay;
import com.nornenix.NPAeps;
import com.nornenix.NPAepsFAAuthentication;
import com.nornenix.NPAepsrptlist;
import com.nornenix.NPEditeProfile;
import com.nornenix.NPReportList;
import com.nornenix.NPUtilityCategory;
import com.nornenix.NPUtilityDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import in.gov.uidai.rdservice.CaptureActivity;

/** The NP module (com.nornenix) started by a host app's intent (NpHost), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NpModuleTest {
    /**
     * A new driver per test, so the current activity and its dialogs never carry over from another
     * test.
     */
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        com.nornenix.BeansLib.ResponseString.setnpATSStatus(true);   // a new process: the menu is fetched at the module's start
    }

    /**
     * Session NPS5001 with its access key. The exit test closes this session, so a later home() in
     * that same test meets a closed session.
     */
    Activity home() throws Exception {
        return start(NpHost.intent("NPS5001", "AKRT1002X9"));
    }

    /**
     * Returns whatever screen is current after starting and settling.
     */
    Activity start(android.content.Intent hostIntent) throws Exception {
        app.start(hostIntent);
        settle();
        return app.current;
    }

    /** Waits while the screen shows its progress dialog: an answer still on its way (a busy machine). */
    void settle() {
        // Bounded at 40 idle passes. If the progress dialog is still up after that, the loop gives
        // up and the next assertion fails instead of the test hanging.
        for (int i = 0; i < 40 && app.dialog() instanceof ProgressDialog; i++) app.idle();
    }

    /** The screen the current one started, once its answer is in. */
    Activity next() throws Exception {
        settle();
        // Both settles are needed: the first lets the answer that launches the next screen arrive,
        // and the second lets that new screen's own first call finish.
        Activity a = app.next();
        settle();
        return a;
    }

    /** The message of the dialog the current screen shows. */
    String message() {
        settle();
        Dialog d = app.dialog();
        // Fails with the text 'a dialog' rather than a NullPointerException when nothing is shown.
        assertNotNull("a dialog", d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps a button of the dialog shown (android.R.id.button1 positive, button2 negative). */
    void button(int id) {
        // No settle first: the dialog must already be showing, otherwise dialog() returns null and
        // this line throws.
        app.dialog().findViewById(id).performClick();
        // One idle pass runs the click's handler and whatever work it posts, such as dismissing
        // the dialog or starting a call.
        app.idle();
    }

    String text(String id) {
        settle();
        // The id is a resource name resolved by AppDriver.view, and the view must be a TextView or
        // the cast throws.
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The texts of a list, once its answer is in. */
    String list(String id) {
        settle();
        // Flattens the list's views into one string, so the asserted order is the on-screen child
        // order.
        return texts(app.view(id));
    }

    /**
     * Depth-first walk: a TextView's text comes before its children's texts, and each is followed
     * by '|'. An empty TextView therefore still adds a bare '|', as in the trailing '|||' of the
     * AEPS report row.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        // The loop condition checks instanceof on every pass, so a view that is not a group adds
        // nothing beyond its own text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test
    public void hostStartShowsMenuOfRightsAndExitClosesSession() throws Exception {
        Activity home = home();
        // The menu tiles appear in the order the menu call returns them for this session's rights.
        assertEquals("Utility|Other Utility|AEPS|Aadhaar Pay|Report|KYC|Settings|", list("other_recycler_view"));
        app.click("Report");
        next();
        app.back();                                  // the report screen starts NPHomePage: the one open comes back
        // Backing out of the report screen brings back the very same NPHomePage instance, not a
        // new one.
        assertSame(home, next());
        app.current.onBackPressed();
        app.idle();
        assertEquals("Do you want to exit?", message());
        // The positive button closes the session and finishes the screen with a result intent
        // whose msg extra is meant for the host.
        button(android.R.id.button1);
        assertTrue(app.current.isFinishing());
        assertEquals("Session closed successfully", shadowOf(app.current).getResultIntent().getStringExtra("msg"));
        // the closed session's next call (like one with a wrong access key) ends the screen with the service's message for the host
        home();
        // The session key is now closed, so the first call is refused and the screen finishes with
        // the service's message instead of opening the category.
        app.click("Utility");
        next();
        assertTrue(app.current.isFinishing());
        assertEquals("Session expired, please open the service again", shadowOf(app.current).getResultIntent().getStringExtra("msg"));
    }

    @Test
    public void hostIntentWithoutColourAsksToExit() throws Exception {
        start(NpHost.intent("NPS5001", "AKRT1002X9").putExtra("Colour", (String) null));
        // With Colour set to null, the module shows the exit question at once, with no menu.
        assertEquals("Do you want to exit?", message());
    }

    @Test
    public void utilityBillFetchWithAddOnAmountsAndPayment() throws Exception {
        home();
        app.click("Utility");
        assertTrue(next() instanceof NPUtilityCategory);
        assertEquals("Electricity|Water|Gas|", list("categorylistrv"));
        app.click("Electricity");
        assertTrue(next() instanceof NPUtilityDetails);
        // Picks biller index 1. The payment message below names this biller.
        app.pick("npbillerlist", 1);
        app.click("btninfo");
        // The consumer number is still empty, so the check stops here before any fetch.
        assertEquals("Enter Consumer Number", message());
        button(android.R.id.button1);
        app.type("Consumer Number", "1234567890").click("btninfo");
        assertEquals("Suresh Kumar", text("customername"));
        // The fetched bill is 840. Tapping the Rs 50 add-on raises the total to 840 + 50 = 890.0,
        // now shown with a decimal.
        assertEquals("840", text("tvtotalamount"));
        app.click("Late Fee\n Rs50");
        assertEquals("890.0", text("tvtotalamount"));
        app.click("finalbillpay");
        assertTrue(message().contains("Amount : 890.0"));
        button(android.R.id.button1);
        assertEquals("City Power Distribution bill of Rs 890.00 for 1234567890 paid successfully. Trn No 100001", message());
        // RT1002's wallet starts at Rs 1000.00 (see the refusal test below), so paying 890.00
        // leaves 1000.00 - 890.00 = 110.00.
        assertEquals("110.00", Backend.start().balance("RT1002"));
        // the paid bill is not due any more
        button(android.R.id.button1);
        // Fetching the same consumer number again finds no bill, which shows the payment marked it
        // paid.
        app.type("Consumer Number", "1234567890").click("btninfo");
        assertEquals("No bill is due for consumer number 1234567890", message());
    }

    @Test
    public void billPaymentBeyondTheWalletIsRefused() throws Exception {
        home();
        app.click("Other Utility");
        next();
        app.click("Insurance");
        next();
        app.pick("npbillerlist", 1);
        app.type("Policy Number", "POL77001").click("btninfo");
        app.click("finalbillpay");
        button(android.R.id.button1);
        // The insurance bill exceeds the Rs 1000.00 wallet, so the service refuses and reports the
        // unchanged balance.
        assertEquals("Insufficient balance. Your balance is Rs 1000.00", message());
    }

    @Test
    public void reportMenuAndAepsReportRange() throws Exception {
        home();
        app.click("Report");
        assertTrue(next() instanceof NPReportList);
        assertEquals("Utility Txn Report|AEPS Txn Report|", list("other_recycler_view"));
        app.click("AEPS Txn Report");
        assertTrue(next() instanceof NPAEPSReport);
        app.type("npfromdate", "1/12/2026").click("btn_search");
        // A day without its leading zero fails the dd/mm/yyyy format check before the range is
        // compared.
        assertEquals("Please enter dates as dd/mm/yyyy", message());
        button(android.R.id.button1);
        app.type("npfromdate", "01/12/2026").type("nptodate", "01/11/2026").click("btn_search");
        // From 01/12/2026 to 01/11/2026 is refused because the from date is a month after the to
        // date.
        assertEquals("From date must not be after to date", message());
        button(android.R.id.button1);
        app.type("nptodate", "03/12/2026").click("btn_search");
        // The range 01/12 to 03/12 is valid and holds the withdrawal of 02/12/2026, so the list
        // screen opens.
        assertTrue(next() instanceof NPAepsrptlist);
        assertEquals("90001|9812345678|02/12/2026 11:20:05|500.00|Success|Cash Withdrawal|State Bank of India XXXXXXXX2345|RRN90001|"
                + "Cash Withdrawal, balance Rs 5200.00|||", list("list_walletReport"));
        // Back from the list returns to the search screen, not to the report menu.
        assertTrue(app.back() instanceof NPAEPSReport);
    }

    @Test
    public void kycTileShowsProfileWithKycResult() throws Exception {
        home();
        app.click("KYC");
        assertTrue(next() instanceof NPEditeProfile);
        assertEquals("Suresh Jadhav", text("pro_name"));
        assertEquals("Om Mobile Shop", text("pro_firm"));
        // The Aadhaar number is shown masked, with only its last four digits visible.
        assertEquals("XXXXXXXX5678", text("np_aadhaar"));
        assertEquals("KYC approved", text("np_kycstatus"));
    }

    /** The RD service answers the screen's INFO or CAPTURE request (the stand-in device app). */
    void rdService() throws Exception {
        // Each INFO or CAPTURE request opens CaptureActivity. Going back delivers its answer to
        // the requesting screen.
        assertTrue(next() instanceof CaptureActivity);
        app.back();
    }

    /** The fingerprint step the status asks for (registration, daily authentication); returns the screen it leads to. */
    Activity faAuthentication(String confirm) throws Exception {
        assertTrue(next() instanceof NPAepsFAAuthentication);
        // Device index 2 must be chosen before Confirm. Without a device, the module only prompts
        // for one (see the daily authentication test).
        app.pick("npserviceOption", 2).click("buttonConfirm");
        // Two rounds are needed: first the device INFO, then the fingerprint CAPTURE.
        rdService();
        rdService();
        assertTrue(message().startsWith("Please Confirm Authentication"));
        button(android.R.id.button1);
        assertEquals(confirm, message());
        button(android.R.id.button1);
        // The screen reached after authentication is the AEPS or Aadhaar Pay form, which each
        // caller checks.
        return next();
    }

    /** Aadhaar, mobile and device, then Proceed: the first INFO answer opens the bank and amount part. */
    void aepsForm(String uid, String mobile) throws Exception {
        // Proceed triggers a device INFO request. Its answer reveals the bank and amount fields,
        // so rdService must run before those fields are used.
        app.type("npet_uid", uid).type("npet_mobile", mobile).pick("npserviceOption", 2).click("npaepsaddmoney_btn");
        rdService();
    }

    /** Confirm, the device's INFO and CAPTURE, then OK on the confirmation: the transaction goes to the AEPS service. */
    void confirmCapture() throws Exception {
        app.click("buttonConfirm");
        rdService();
        rdService();
        // OK on the confirmation sends the transaction. Callers read its result from the next
        // dialog.
        button(android.R.id.button1);
    }

    String printed() throws Exception {
        settle();
        // The current screen must have a declared field named mWebView, or getDeclaredField throws
        // NoSuchFieldException. setAccessible lets the test read it even if it is private.
        java.lang.reflect.Field web = app.current.getClass().getDeclaredField("mWebView");
        web.setAccessible(true);
        // The data of the screen's last loadDataWithBaseURL call is the receipt or statement HTML.
        return shadowOf((android.webkit.WebView) web.get(app.current)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aepsDailyAuthenticationThenCashWithdrawalWithReceipt() throws Exception {
        home();
        app.click("AEPS");
        assertTrue(next() instanceof NPAepsFAAuthentication);
        assertEquals("567856785678", text("npet_uid"));     // the agent's Aadhaar, from the status call
        app.click("buttonConfirm");
        // Confirm without a device choice is stopped with this prompt.
        assertEquals("Please Select Device Type", message());
        button(android.R.id.button1);
        // Leaving and tapping AEPS again restarts the authentication screen for the full flow.
        app.back();
        app.click("AEPS");
        assertTrue(faAuthentication("Authentication successful") instanceof NPAeps);
        aepsForm("234523452345", "9812345678");
        app.pick("bankList", 2).type("npet_walletamount", "1000").click("chkAgentConsent").click("buttonConfirm");
        // Only the agent consent is ticked, and customer consent is checked on its own.
        assertEquals("Please Accept Customer Consent.", message());
        button(android.R.id.button1);
        app.click("chkCustomerConsent");
        app.click("buttonConfirm");
        rdService();
        rdService();
        // The confirmation summary names the chosen bank before the transaction is sent.
        assertTrue(message().contains("Bank : State Bank of India"));
        button(android.R.id.button1);
        // The customer's balance goes from 5200.00 to 5200.00 - 1000.00 = 4200.00. The dialog then
        // offers a receipt.
        assertEquals("Cash Withdrawal of Rs 1000.00 successful. Available balance Rs 4200.00\n DO you want reciept ?", message());
        // The agent wallet goes from 1000.00 to 2000.00, because the 1000.00 withdrawn is credited
        // to it.
        assertEquals("2000.00", Backend.start().balance("RT1002"));
        // Yes to the receipt loads the receipt HTML into the screen's WebView.
        button(android.R.id.button1);
        String receipt = printed();
        // The pattern '>4200.00<' matches the balance only as a whole element text, not as part of
        // a longer number.
        assertTrue(receipt.contains("Om Mobile Shop") && receipt.contains("XXXXXXXX2345") && receipt.contains(">4200.00<"));
    }

    @Test
    public void aepsEnquiryStatementAndUnlinkedBank() throws Exception {
        home();
        app.click("AEPS");
        faAuthentication("Authentication successful");
        aepsForm("234523452345", "9812345678");
        // Transaction type index 1 with bank index 1: this Aadhaar has no account at that bank, so
        // the service refuses.
        app.pick("sp_trntype", 1).pick("bankList", 1).click("chkAgentConsent").click("chkCustomerConsent");
        confirmCapture();
        assertEquals("No account of this Aadhaar number is linked with Bank of Baroda", message());
        button(android.R.id.button1);
        // Bank index 0 holds the linked account. The transaction type stays as chosen before.
        app.pick("bankList", 0);
        confirmCapture();
        assertEquals("Balance enquiry successful. Available balance Rs 300.00\n DO you want reciept ?", message());
        // No to the receipt, so nothing is printed for the enquiry.
        button(android.R.id.button2);
        // Type index 2 asks for a statement from bank index 2.
        app.pick("sp_trntype", 2).pick("bankList", 2);
        confirmCapture();                                     // the statement table goes to the printer at once
        String statement = printed();
        // The statement row repeats the 500.00 withdrawal and its 5200.00 balance, the same entry
        // the AEPS report lists.
        assertTrue(statement.contains("<td>Cash Withdrawal</td><td>500.00</td>") && statement.contains("<td>5200.00</td>"));
    }

    @Test
    public void fingerprintRegistrationThenAadhaarPay() throws Exception {
        // Session NPS5002 with its own access key. For this agent, Aadhaar Pay leads through
        // fingerprint registration first.
        start(NpHost.intent("NPS5002", "AKDT1001Y7"));
        app.click("Aadhaar Pay");
        assertEquals("Fingerprint registered successfully", faAuthenticationRegistration());
        assertTrue(next() instanceof NPAdharpay);
        aepsForm("345634563456", "9822222222");
        app.pick("bankList", 1).type("npet_walletamount", "12500").click("chkAgentConsent").click("chkCustomerConsent");
        confirmCapture();
        // 12500 is refused. The later payment of 2500.00 leaves 9500.00, so the customer held
        // 12000.00.
        assertEquals("Insufficient balance in customer account", message());
        button(android.R.id.button1);                        // the form starts again
        // The form was reset, so Aadhaar, mobile and device are entered again and the device INFO
        // is answered anew.
        aepsForm("345634563456", "9822222222");
        // The consent boxes are not clicked again here, and the payment still goes through.
        app.pick("bankList", 1).type("npet_walletamount", "2500");
        confirmCapture();
        assertTrue(message().startsWith("Aadhaar Pay of Rs 2500.00 successful. Available balance Rs 9500.00"));
    }

    /** Registration (Method 10) is followed at once by the daily authentication with the same capture. */
    String faAuthenticationRegistration() throws Exception {
        assertTrue(next() instanceof NPAepsFAAuthentication);
        app.pick("npserviceOption", 2).click("buttonConfirm");
        rdService();
        rdService();
        // OK on the authentication confirmation sends the registration.
        button(android.R.id.button1);
        // The registration result is read before its OK, and that OK leads straight to the daily
        // authentication's result.
        String registered = message();
        button(android.R.id.button1);
        assertEquals("Authentication successful", message());
        button(android.R.id.button1);
        return registered;
    }
}
