/*
 * Robolectric tests that drive the app through AppDriver as a retailer would: log in, tap a home
 * tile or report entry, fill fields by id name, follow each screen the app starts, and check the
 * dumped screen or the backend's records. Each test gets a fresh AppDriver, whose constructor
 * resets the backend, so balances start from the same seed (wallet 2000.00 and AEPS 500.00 for
 * RT1005). Fingerprint steps go through rd(), which backs out of each CaptureActivity the app
 * opens; aeps() and report() hold the login paths the tests repeat.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;
import in.gov.uidai.rdservice.CaptureActivity;

/** AEPS, Aadhaar Pay, cash deposit, settlement, QuickDhan, their reports and add money, from login through the home grid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")   // a tall screen: every home tile and list row is laid out
public class AepsTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /** Follows the fingerprint RD service the screen started (device info, then capture) back to the screen, and on. */
    Activity rd() throws Exception {
        while (app.next() instanceof CaptureActivity) app.back();
        // Reached when next() returns null or a screen other than CaptureActivity; device info and
        // capture take one back() each, and back() hands each result to the screen that asked for
        // it.
        return app.current;
    }

    String shown() {
        String s = app.screen();
        // Printed so a failing assertion can be traced to the screen dump in the test output.
        System.out.print(s);
        return s;
    }

    /** The AEPS retailer's home, or the screen its AEPS tile opens after the day's fingerprint authentication. */
    Activity aeps(String tile) throws Exception {
        app.loginHome("RT1005", "aeps@123");
        app.click(tile);
        // PS_Aeps2FA appears only when the member has not authenticated today; position 2 of
        // npserviceOption is picked before the fingerprint is taken.
        if (app.next() instanceof PS_Aeps2FA) {
            app.pick("npserviceOption", 2).click("buttonConfirm");
            rd();
        }
        // The service screen when the tile opened one; if nothing was started, still the home
        // screen.
        return app.current;
    }

    /** The position of a bank among the suggestions the bank field now offers. */
    int bank(String name) {
        android.widget.ListAdapter a = ((android.widget.AutoCompleteTextView) app.view("bankList")).getAdapter();
        // Exact name match against the suggestions the adapter holds now; -1 when absent, which
        // would make the later pick fail.
        for (int i = 0; i < a.getCount(); i++) if (((com.norvalia.BeansLib.SelfBankGese) a.getItem(i)).getBankName().equals(name)) return i;
        return -1;
    }

    void report(String item) throws Exception {
        app.loginHome("RT1005", "aeps@123");
        ((HomePage) app.current).selectTab("report");
        // Lets the report tab build its list before the item is looked up by its text.
        app.idle();
        app.click(item);
        // next() runs first and moves current, so the second check looks at the screen just
        // followed; each report entry used here must open one of these two screens.
        assertTrue(app.next() instanceof PSAadharpayReport || app.current instanceof quickdhan_report);
    }

    @Test
    public void aeps_cashWithdrawalAfterDailyAuthentication_thenInAepsReport() throws Exception {
        assertTrue(aeps("AEPS") instanceof PSAeps);
        app.type("pset_uid", "111122223333").type("pset_mobile", "982200001").pick("psserviceOption", 2).click("aepsaddmoney_btn");
        // The nine-digit number 982200001 is refused before any fingerprint step.
        assertTrue(shown().contains(app.current.getString(R.string.plsentermobileno)));
        app.type("pset_mobile", "9822000001").click("aepsaddmoney_btn");
        rd();
        // Bank position 0 and Rs 1500; tv_agtcap and then tvcustcap each start a capture that rd()
        // returns from.
        app.pick("bankList", 0).type("pset_walletamount", "1500").click("tv_agtcap");
        rd();
        app.click("tvcustcap");
        rd();
        app.click("buttonConfirm");
        assertTrue(shown().contains("Amount : 1500"));
        app.click("CONFIRM");
        String s = shown();
        // 6500.00 is 8000.00 less 1500.00; the cash deposit test reaches 8500.00 from the same
        // 8000.00.
        assertTrue(s.contains("Cash Withdrawal of Rs 1500.00 successful") && s.contains("Account Bal : 6500.00"));
        // A new login on the same driver; the withdrawal just made must be listed with its Aadhaar
        // number and bank.
        report("AEPS Report");
        s = shown();
        assertTrue(s.contains("1500.00") && s.contains("111122223333") && s.contains("State Bank"));
    }

    @Test
    public void aeps_balanceEnquiryAndMiniStatement() throws Exception {
        aeps("AEPS");
        app.type("pset_uid", "444455556666").type("pset_mobile", "9822000002").pick("psserviceOption", 2).click("aepsaddmoney_btn");
        rd();
        // Bank position 1 with transaction type 1 answers with a balance only.
        app.pick("bankList", 1).pick("sp_trntype", 1).click("tvcustcap");
        rd();
        app.click("buttonConfirm").click("CONFIRM");
        assertTrue(shown().contains("Account Bal : 300.00"));
        app.click("Ok");
        app.type("pset_uid", "444455556666").type("pset_mobile", "9822000002").pick("psserviceOption", 2).click("aepsaddmoney_btn");
        rd();
        app.pick("bankList", 0).pick("sp_trntype", 2).click("tvcustcap");
        rd();
        app.click("buttonConfirm").click("CONFIRM");
        // Bank position 0 is State Bank, as the error names it.
        assertTrue(shown().contains("No account at State Bank is linked with this Aadhaar number"));
        app.click("Ok").type("bankList", "Union");        // the user types over the bank and picks from the suggestions
        // Lets the field filter its suggestions for "Union" before bank() searches them.
        app.idle();
        app.pick("bankList", bank("Union Bank")).pick("sp_trntype", 2).click("tvcustcap");
        rd();
        app.click("buttonConfirm").click("CONFIRM");
        String s = shown();
        assertTrue(s.contains("Mini Statement successful") && s.contains("Electricity bill") && s.contains("Salary credit"));
    }

    @Test
    public void twoFactor_dueOnceADay_andRegistrationFirst() throws Exception {
        // Authenticates RT1005 for today through aeps().
        assertTrue(aeps("AEPS") instanceof PSAeps);
        app.loginHome("RT1005", "aeps@123");
        app.click("AdharPay");
        assertTrue(app.next() instanceof PsAadharPayActivity);     // authenticated today: straight to the service
        // RT1002 has not authenticated today, so its AEPS tile opens the authentication screen.
        app.loginHome("RT1002", "retail@123");
        app.click("AEPS");
        assertTrue(app.next() instanceof PS_Aeps2FA);
        assertEquals("1", app.current.getIntent().getStringExtra("TFAS"));
        // 567856785670 differs from the member's Aadhaar in the last digit, so the backend refuses
        // it after the capture.
        app.type("npet_uid", "567856785670").pick("npserviceOption", 1).click("buttonConfirm");
        rd();
        assertTrue(shown().contains("Aadhaar number does not match the member's Aadhaar"));
        app.type("npet_uid", "567856785678").click("buttonConfirm");
        // With 567856785678 the capture leads on to the AEPS screen.
        assertTrue(rd() instanceof PSAeps);
    }

    @Test
    public void aadhaarPay_withAmountLimits() throws Exception {
        assertTrue(aeps("AdharPay") instanceof PsAadharPayActivity);
        // An 11-digit Aadhaar number is refused by the screen itself.
        app.type("etmobile", "9822000002").type("etaadhar", "44445555666").pick("serviceOption", 3).click("buttonSubmit");
        assertTrue(shown().contains(app.current.getString(R.string.plsenteraaharno)));
        app.type("etaadhar", "444455556666").click("buttonSubmit");
        rd();
        app.pick("etbankName", 1).type("amount", "50").click("confirmBtn");
        rd();
        // 50 passes the screen and the capture; the Rs 100 to Rs 10000 limit is reported only
        // after btn_ok.
        app.click("btn_ok");
        assertTrue(shown().contains("Amount must be between Rs 100 and Rs 10000"));
        app.click("Ok").type("amount", "200").click("confirmBtn");
        rd();
        assertTrue(shown().contains("Amount : 200"));
        app.click("btn_ok");
        // 100.00 is the 300.00 the balance enquiry showed for this Aadhaar number, less the 200.00
        // paid.
        assertTrue(shown().contains("Aadhaar Pay of Rs 200.00 successful") && app.screen().contains("Account Bal : 100.00"));
    }

    @Test
    public void cashDeposit_fromMainWallet() throws Exception {
        app.loginHome("RT1005", "aeps@123");
        app.click("Cash Deposit");
        assertTrue(app.next() instanceof CashDepositActivity);
        app.type("pset_mobile", "9822000001").type("pset_uid", "111122223333").pick("serviceOption", 2).click("buttonSubmit");
        rd();
        // Position 0 of pset_bank is the account holding 8000.00 before the deposit.
        app.pick("pset_bank", 0).type("amount", "500").click("btnsubmit");
        rd();
        app.click("btn_ok");
        assertTrue(shown().contains("Cash Deposit of Rs 500.00 successful") && app.screen().contains("Account Bal : 8500.00"));
        // The deposit comes out of the member's wallet: 2000.00 less 500.00.
        assertEquals("1500.00", Backend.start().balance("RT1005"));
    }

    @Test
    public void onboarding_hostAnswersAndUpdateIsSent() throws Exception {
        app.loginHome("RT1005", "aeps@123");
        app.click("Cash Deposit");
        app.next();
        app.click("tvmemonboard");
        // The onboarding library's host screen; back() returns to Cash Deposit, which then reports
        // completion in a toast.
        assertTrue(app.next() instanceof com.paysprint.onboardinglib.activities.HostActivity);
        app.back();
        assertEquals("Merchant onboarding completed", AppDriver.toast());
    }

    @Test
    public void settlement_toWalletThenBankBeyondAepsBalance() throws Exception {
        app.loginHome("RT1005", "aeps@123");
        assertEquals("Balance : \u20B9 2000.00   AEPS : \u20B9 500.00", ((TextView) app.view("bal")).getText().toString());
        app.click("AEPS Settlement");
        assertTrue(app.next() instanceof AEPSSettlement);
        assertTrue(shown().contains("#avamount \"500.00\""));
        // A lone dot is not a number and must be refused.
        app.type("samount", ".").type("remarks", "cash need").click("submit");
        assertTrue(shown().contains("Please Enter Valid Settlement Amount"));
        app.type("samount", "200").type("remarks", "cash need").click("submit");
        assertTrue(shown().contains("Transfer Amount : 200.00"));
        app.click("Yes");
        assertTrue(shown().contains("Settlement of Rs 200.00 to your wallet is successful") && app.screen().contains("#avamount \"300.00\""));
        // The 200.00 moves from the AEPS balance (500.00 to 300.00) to the wallet (2000.00 to
        // 2200.00).
        assertEquals("2200.00", Backend.start().balance("RT1005"));
        app.click("rd_bank");
        app.pick("bankOption", 1).type("samount", "298").click("submit");
        // 298.00 plus 5.00 in charges is 303.00, above the 300.00 left.
        assertTrue(shown().contains("Settlement amount with charges Rs 303.00 exceeds your AEPS balance Rs 300.00"));
        app.click("Ok").click("radioNEFT").type("samount", "297").click("submit");
        // With NEFT the charge is 3.00, so 297.00 plus 3.00 uses the 300.00 exactly and leaves
        // 0.00.
        assertTrue(shown().contains("Disc(Rs) : 3.00"));
        app.click("Yes");
        assertTrue(shown().contains("to State Bank account 30012345678 is successful") && app.screen().contains("#avamount \"0.00\""));
    }

    @Test
    public void settlementAccount_addThenUploadDocuments() throws Exception {
        app.loginHome("RT1005", "aeps@123");
        ((HomePage) app.current).selectTab("profile");
        app.idle();
        app.click("AEPS Settlement");
        assertTrue(app.next() instanceof PSSettlementActivity);
        app.pick("bankCode", 1).type("AccountNo", "123456789012").type("ifscCode", "UBIN05678").type("AccountName", "Anil More").click("btnSubmit");
        // UBIN05678 has nine characters; UBIN0005678 below has the eleven of an IFSC code.
        assertTrue(shown().contains("Invalid IFSC code"));
        app.click("Ok").type("ifscCode", "UBIN0005678").click("btnSubmit");
        assertTrue(shown().contains("123456789012"));
        app.click("Ok").click("KYC");
        for (String img : new String[]{"proof_passbook_image", "proof_pancard_image"}) {
            // Each proof opens the camera; picture() answers it with a generated photo.
            app.click(img).click("Camera").picture();
        }
        app.click("buttonSubmit");
        assertTrue(shown().contains("account 123456789012 is approved for settlement"));
    }

    @Test
    public void quickDhan_customerOtpGivesUpiQr_thenInItsReport() throws Exception {
        app.loginHome("RT1005", "aeps@123");
        app.click("QuickDhan");
        assertTrue(app.next() instanceof QuickDhan_Activity);
        app.type("et_custmobno", "9822000001").type("et_amount", ".").click("btnsubmit");
        // A lone dot as amount is refused before any OTP is sent.
        assertTrue(shown().contains(app.current.getString(R.string.plsentercrectamnt)));
        app.type("et_custmobno", "9822000001").type("et_custname", "Meena Shinde").type("et_custaddress", "Camp, Pune").type("et_amount", "750")
                .type("et_custpin", "411001").type("et_purpose", "Goods").click("btnsubmit");
        // A wrong OTP first, then the one the backend issued for the customer's mobile number.
        app.type("et_otp", "000000").click("btnsubmit");
        assertTrue(shown().contains("Invalid OTP"));
        app.click("Ok").type("et_otp", Backend.start().otp("9822000001")).click("btnsubmit");
        assertTrue(app.next() instanceof UPIQuickDhan_Activity);
        // The QR reaches the UPI screen as a qrimage extra ending in .png.
        assertTrue(app.current.getIntent().getStringExtra("qrimage").endsWith(".png"));
        report("QuickDhan Report");
        String s = shown();
        // The new request is still Pending in the QuickDhan report.
        assertTrue(s.contains("750.00") && s.contains("Meena Shinde") && s.contains("Pending"));
    }

    @Test
    public void creditCardRefund_withOtp_once() throws Exception {
        // The seeded refundable card payment is Trn No 80001 for 750.00.
        report("Credit Card Refund");
        assertTrue(shown().contains("750.00"));
        app.click("layout_generateotp");
        // The OTP goes to the member, so it is looked up by user id.
        app.type("et_otp", Backend.start().otp("RT1005")).click("btnsubmit_otp");
        assertTrue(shown().contains("Rs 750.00 of Trn No 80001 refunded to your wallet"));
        // The refund lands in the wallet: 2000.00 plus 750.00.
        assertEquals("2750.00", Backend.start().balance("RT1005"));
        app.click("btn_ok");
        assertTrue(app.next() instanceof HomePage);        // the action <package>.HomePage reaches the home screen
        report("Credit Card Report");
        java.time.LocalDate today = java.time.LocalDate.now();          // the seeded card payments are of December 2026
        app.click("Ok").click("fab_filter").click("setTrndate");
        // Two date pickers in turn: the start of the range, then today as its end.
        app.pickDate(2026, 12, 1).pickDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).click("btn_trnreport");
        String s = shown();
        // The payment now shows as Refunded, with the card number masked but for its last four
        // digits.
        assertTrue(s, s.contains("Refunded") && s.contains("#txt_cardno \"XXXX XXXX XXXX 4321\""));
    }

    @Test
    public void addMoney_showsMembersUpiQr() throws Exception {
        app.loginHome("RT1005", "aeps@123");
        app.click("Add Money");
        shown();
        assertTrue(app.view("iv_qrcode") != null && app.view("btnupipayment") != null);
        app.click("btnupipayment");
        // The UPI button starts a chooser whose EXTRA_INTENT carries the upi link built from the
        // member's UPI id, name and user id.
        Intent upi = shadowOf(app.current).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("upi://pay?pa=rt1005@upi&pn=Shree AEPS Point&tn=Add money RT1005", upi.getDataString());
        // shared to WhatsApp as a picture that app can open
        app.click("btnshare");
        android.net.Uri shared = shadowOf(app.current).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI rather than a file path, so another app can open the picture; it must hold
        // at least one byte.
        assertEquals("content", shared.getScheme());
        assertTrue(app.current.getContentResolver().openInputStream(shared).read() != -1);
        // the network fails after the member has gone on to another tab: the error is not shown on the closed screen
        Backend.start().stop();
        ((HomePage) app.current).selectTab("addmoney");
        ((HomePage) app.current).selectTab("report");
        // Lets the failed request finish after the Add Money tab has been left.
        app.idle();
        // The report tab is in front, without the Add Money QR.
        assertTrue(app.view("iv_qrcode") == null);
    }
}
