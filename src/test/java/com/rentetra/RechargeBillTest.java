/*
 * Logs into the main app with seeded retailer or distributor accounts, opens services from the
 * home screen's tiles, and checks prompts, filled fields and the wallet balance the backend
 * reports afterwards. open() rebuilds the home screen for each tile, so several tiles can be tried
 * in one test. message() reads the latest showing dialog, whether a system alert or the app's own
 * dialog with txt_errormsg, and dismiss() closes it before the next step. Expected amounts follow
 * the billers' rules traced in the comments: a base plus the digit sum times 37, modulo 900, plus
 * any add-on.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvalia.OSerDynamicDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Recharges and bill payments, from login through the home tiles, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RechargeBillTest {
    /**
     * A fresh driver for each test. Each test then logs in with the account it needs.
     */
    AppDriver app;
    /**
     * Application context, used to turn string resources into the texts the tiles and prompts
     * show.
     */
    Application ctx;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        ctx = RuntimeEnvironment.getApplication();
    }

    String str(int id) {
        return ctx.getString(id);
    }

    /** The message of the dialog shown last (an alert's message or the app's own confirmation text). */
    static String message() {
        // Only the most recent dialog is read. Once it is dismissed this returns null, so
        // asserting right after dismiss() fails instead of reading stale text.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        // Fallback for the app's own dialogs, which carry their text in txt_errormsg instead of
        // the alert message view.
        if (t == null) t = d.findViewById(R.id.txt_errormsg);
        return t == null ? null : t.getText().toString();
    }

    static void dismiss() {
        // Throws NullPointerException if no dialog has been shown yet. Tests call it only after
        // reading a message.
        ShadowDialog.getLatestDialog().dismiss();
    }

    String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** From a fresh home screen: the service tab's tile, then (if given) an operator of the grid it opens. */
    Activity open(int tile, String operator) throws Exception {
        // Starting HomePage afresh each time keeps screens opened by earlier tiles from being
        // current.
        app.start(new Intent(ctx, HomePage.class));
        ((HomePage) app.current).selectTab("service");
        // Lets the tab switch draw its tiles before one is clicked by its label.
        app.idle();
        app.click(str(tile));
        app.next();
        // Passing null stops at the screen the tile opens, such as the operator grid.
        if (operator != null) {
            app.click(operator);
            app.next();
        }
        return app.current;
    }

    @Test
    public void operatorPicker_listsTheServicesOperatorsAndOpensRecharge() throws Exception {
        app.loginHome("RT1002", "retail@123");
        // The mobile recharge tile opens the operator grid with only that service's operators.
        assertTrue(open(R.string.lbl_mobilerecharge, null) instanceof OperatorGrid);
        String grid = app.screen();
        assertTrue(grid, grid.contains("Airtel") && grid.contains("Jio") && grid.contains("Vi"));
        // Operators of other services, such as DTH and postpaid, are absent from this grid.
        assertFalse(grid.contains("Tata Play") || grid.contains("Airtel Postpaid"));
        app.click("Jio");
        assertTrue(app.next() instanceof Prepaid);
        assertEquals("Jio", text("tv_oprname"));
    }

    @Test
    public void operatorPicker_eachTileOpensItsScreen() throws Exception {
        app.loginHome("RT1002", "retail@123");
        // A postpaid operator opens the same Prepaid screen, with the postpaid layout shown and
        // the prepaid one hidden.
        assertTrue(open(R.string.lbl_postpaid, "Airtel Postpaid") instanceof Prepaid);
        assertEquals(View.VISIBLE, app.view("layout_postpaid").getVisibility());
        assertEquals(View.GONE, app.view("layout_prepaid").getVisibility());
        assertTrue(open(R.string.lbl_dth, "Dish TV") instanceof DTH);
        // Each bill category here opens OSerDynamicDetail, whose fields follow the chosen
        // operator.
        assertTrue(open(R.string.electricity, "Maha Electricity Board") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.gas, "City Gas Pipeline") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.water, "Municipal Water Supply") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.landline, "BSNL Landline") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.insurance, "Suraksha Life Insurance") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.internet, "FiberNet Broadband") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.emicollection, "Sahyog Finance EMI") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.loan, "Udaan Microfinance Loan") instanceof OSerDynamicDetail);
        assertTrue(open(R.string.fasttag, "NH FASTag") instanceof OSerDynamicDetail);
        // The last screen opened shows the chosen operator's name.
        assertEquals("NH FASTag", text("tv_oprname"));
    }

    @Test
    public void prepaid_offerCirclePlanThenRecharge() throws Exception {
        app.loginHome("RT1002", "retail@123");
        open(R.string.lbl_mobilerecharge, "Airtel");
        app.click("button4");
        // Pressing button4 with an empty mobile number is refused before any call.
        assertEquals(str(R.string.plsentermobileno), message());
        dismiss();
        app.type("pCustomermobile", "9812345678").click("btnRoffer");
        assertTrue(app.screen().contains("2 GB/day, 28 days + 800 MB extra for 9812345678"));
        app.click("2 GB/day, 28 days + 800 MB extra for 9812345678");
        // Choosing the offer fills its amount, 299, into the amount field.
        assertEquals("299", text("pAmount"));
        app.click("circle_layout").click("Maharashtra");
        assertEquals("Maharashtra", text("tv_circle"));
        app.click("btnviewplan");
        WebView plan = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
        // The plan dialog's WebView gets its HTML Base64-encoded through loadData, so it is
        // decoded before the checks.
        String html = new String(Base64.decode(shadowOf(plan).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html, html.contains("Airtel - Maharashtra") && html.contains("Rs 719"));
        dismiss();
        app.click("button4");
        assertTrue(message().contains("Operator : Airtel"));
        // btn_ok on the confirmation sends the recharge.
        app.click("btn_ok");
        assertTrue(message(), message().startsWith("Airtel recharge of Rs 299.00 for 9812345678 is successful"));
        // 1000.00 - 299.00 = 701.00.
        assertEquals("701.00", Backend.start().balance("RT1002"));
        // After the recharge, the screen still shows the prepaid layout.
        assertEquals(View.VISIBLE, app.view("layout_prepaid").getVisibility());
    }

    @Test
    public void postpaid_billFetchThenPayThenNoBillDue() throws Exception {
        app.loginHome("RT1002", "retail@123");
        open(R.string.lbl_postpaid, "Airtel Postpaid");
        app.click("postpaid_verifybill");
        assertEquals(str(R.string.plsentermobileno), message());
        dismiss();
        app.type("postpaid_Customermobile", "9822001122").click("postpaid_verifybill");
        // the biller's rule: 299 + (digit sum 27 x 37) % 900
        assertTrue(message(), message().contains("Bill Amount : 398"));
        // The fetched amount is also placed in the amount field that the payment uses.
        assertEquals("398", text("postpaid_Amount"));
        dismiss();
        app.click("btn_paybill").click("btn_ok");
        assertTrue(message(), message().startsWith("Airtel Postpaid recharge of Rs 398.00 for 9822001122 is successful"));
        // 1000.00 - 398.00 = 602.00.
        assertEquals("602.00", Backend.start().balance("RT1002"));
        dismiss();
        // Choosing the operator again through its picker reopens the screen for a fresh fetch.
        app.click("postpaid_operator_layout").next();
        app.click("Airtel Postpaid").next();
        app.type("postpaid_Customermobile", "9822001122").click("postpaid_verifybill");
        // The same number has no bill due once it has been paid.
        assertEquals("No bill due for 9822001122", message());
    }

    @Test
    public void dth_customerInfoThenRecharge() throws Exception {
        app.loginHome("RT1002", "retail@123");
        open(R.string.lbl_dth, "Tata Play");
        app.click("info_btn");
        assertEquals(str(R.string.plsentercustid), message());
        dismiss();
        app.type("pCustomermobile", "1234567890").click("info_btn");
        assertTrue(message(), message().contains("Pack : Hindi Smart Pack"));
        // The customer info fills the pack's price into pAmount.
        assertEquals("265", text("pAmount"));
        dismiss();
        app.click("button4").click("btn_ok");
        assertTrue(message(), message().startsWith("Tata Play recharge of Rs 265.00 for 1234567890 is successful"));
        // 1000.00 - 265.00 = 735.00.
        assertEquals("735.00", Backend.start().balance("RT1002"));
    }

    @Test
    public void recharge_amountMustBePositiveAndWithinBalance() throws Exception {
        app.loginHome("RT1002", "retail@123");
        open(R.string.lbl_dth, "Dish TV");
        // An amount of 0 fails the amount check.
        app.type("pCustomermobile", "30012345").type("pAmount", "0").click("button4");
        assertEquals(str(R.string.plsentercrectamnt), message());
        dismiss();
        // An eleven-digit amount is refused with the same message.
        app.type("pAmount", "99999999999").click("button4");
        assertEquals(str(R.string.plsentercrectamnt), message());
        dismiss();
        app.type("pAmount", "1500").click("button4").click("btn_ok");
        // 1500 passes the local checks but exceeds the 1000.00 wallet, so the service refuses and
        // the balance stays unchanged.
        assertEquals("Insufficient balance. Your balance is Rs 1000.00", message());
        assertEquals("1000.00", Backend.start().balance("RT1002"));
    }

    @Test
    public void dthNewConnection_offerForBoxAndConnectionThenCustomerStep() throws Exception {
        app.loginHome("DT1001", "dist@123");
        assertTrue(open(R.string.dth_activation, null) instanceof DTHActivation_connection);
        // Spinner indexes for operator, box, connection type, language and offer. Offer index 2
        // gives the pack asserted below.
        app.pick("oprList", 1).pick("boxType", 2).pick("connectionType", 2).pick("languange", 1).pick("offerPack", 2);
        assertEquals("Family Pack (HD Box, Multi Room)", text("offer"));
        assertEquals("2399.00", text("oamount"));
        app.click("btn_next");
        // Until the view named two is clicked, Next is refused with this message.
        assertEquals("Please Select All Details", message());
        dismiss();
        app.click("two").click("btn_next");
        assertTrue(app.next() instanceof DTHActivation_customer);
    }

    @Test
    public void utilityBill_fieldsMasterFetchThenPay() throws Exception {
        app.loginHome("RT1002", "retail@123");
        OSerDynamicDetail page = (OSerDynamicDetail) open(R.string.electricity, "Maha Electricity Board");
        app.click("btninfo");
        // The prompt is the enter string followed by the field's label.
        assertEquals(str(R.string.enter) + "Consumer Number", message());
        dismiss();
        app.type("Consumer Number", "1234567").click("btninfo");
        // 150 + (digit sum 28 x 37) % 900
        assertTrue(message(), message().contains("Due Amount : 286"));
        // The due amount also lands in the field tagged FIELD402 inside detail_container.
        assertEquals("286", ((TextView) page.findViewById(R.id.detail_container).findViewWithTag("FIELD402")).getText().toString());
        dismiss();
        app.click("btnSubmit");
        // Billing Unit is a required choice, checked on submit.
        assertEquals("Please Select Billing Unit", message());
        dismiss();
        app.pick("Billing Unit", 2).click("btnSubmit");
        // Choice index 2 is the unit 4102, which the confirmation echoes.
        assertTrue(message().contains("Billing Unit:4102"));
        app.click("btn_ok");
        assertTrue(message(), message().startsWith("Maha Electricity Board bill payment of Rs 286.00 for 1234567 is successful"));
        // 1000.00 - 286.00 = 714.00.
        assertEquals("714.00", Backend.start().balance("RT1002"));
    }

    @Test
    public void utilityBill_billAvenueAddOnFromHomeTile() throws Exception {
        // RT1006 has the electricity tile on its home screen. Its wallet ends at 2725.00 after
        // paying 275.00, so it started at 3000.00.
        app.loginHome("RT1006", "recharge@123");
        app.click(str(R.string.lbl_electricity));
        assertTrue(app.next() instanceof UtilityServices);
        app.click("City Power BBPS");
        assertTrue(app.next() instanceof OSerDynamicDetail);
        app.type("Account Number", "5551234").click("btninfo");
        // 200 + (digit sum 25 x 37) % 900, then the chosen add-on
        assertEquals("225", text("tvtotalamount"));
        app.click("Meter rent\n Rs50");
        // 225 + 50 = 275.
        assertEquals("275", text("tvtotalamount"));
        app.click("finalbillpay").click("btn_ok");
        assertTrue(message(), message().startsWith("City Power BBPS bill payment of Rs 275.00 for 5551234 is successful"));
        assertEquals("2725.00", Backend.start().balance("RT1006"));
    }

    @Test
    public void creditCard_otpConfirmsThePayment() throws Exception {
        app.loginHome("RT1006", "recharge@123");
        app.click(str(R.string.pscreditcard));
        assertTrue(app.next() instanceof CreditcardPayment);
        app.click("btn_payment");
        assertEquals(str(R.string.plsentercradno), message());
        dismiss();
        app.type("edt_ccnumber", "4111222233334444").type("edt_chn", "Kiran More").type("edt_mobno", "9811122233")
                .type("edt_amount", "1500").type("edt_payee", "Kiran More").click("btn_payment");
        // The OTP the backend issued for RT1006's pending payment.
        String otp = Backend.start().otp("RT1006");
        // Picks a code that can never equal the issued OTP, so the Invalid OTP path is taken
        // whatever the backend generated.
        app.type("edt_otp", "000000".equals(otp) ? "111111" : "000000").click("btn_submit");
        assertEquals("Invalid OTP", message());
        dismiss();
        app.type("edt_otp", otp).click("btn_submit");
        assertTrue(message(), message().contains("of Rs 1500.00 for XXXX4444 is successful"));
        // 3000.00 - 1500.00 = 1500.00, from the same starting wallet as the bill test above.
        assertEquals("1500.00", Backend.start().balance("RT1006"));
    }

    @Test
    public void miniStatement_lastRechargesWithComplaint() throws Exception {
        HomePage home = (HomePage) app.loginHome("RT1002", "retail@123");
        // Places a recharge of 100 directly through HomePage so the mini statement has a row. The
        // idle that follows lets its answer arrive.
        home.RechargesWebServiceCall(home, "9812345678", 100, "0", "MobileRecharge", "RJ");
        app.idle();
        home.selectTab("report");
        app.idle();
        app.click(str(R.string.ministatement));
        assertTrue(app.next() instanceof LastRecharge);
        assertEquals("Trn No : 100001", text("trnNo"));
        assertEquals("9812345678", text("mobNo"));
        assertEquals("100.00", text("trnamount"));
        // The recharge's discount rate is shown with two decimals and a percent sign.
        assertEquals("2.00%", text("disc_P"));
        app.click("downloadrecip");
        // The complaint icon opens a dialog naming the recharged number.
        app.click("cmplnt_image");
        assertEquals("Customer No : 9812345678", message());
    }
}
