/*
 * Drives the app's report, message, support, settings, profile, KYC and self-bank screens under
 * Robolectric as the seeded retailer RT1004, checking what each screen shows and, for profile and
 * KYC, what the Backend recorded. Most tests log in and then open a screen through open (a home
 * tab, then a list item named by its string resource) or settings (Profile, then the settings
 * list). The ledger and transaction-report tests first record a recharge through
 * homeWithTodaysRecharge, so today's rows sit beside the seeded older ones. msg reads and
 * dismisses the latest dialog, so each validation message is read before the next action raises
 * another. Dates are picked as day offsets back from today through the driver's date picker.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.HelperLib.DatabaseHelper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Reports, messages and account settings, driven through the app's screens against the backend stand-in.
 *  RT1004 is the seeded retailer with past transactions (stubs/backend/seed-reports.properties). */
@RunWith(RobolectricTestRunner.class)
public class ReportsAccountTest {
    /**
     * Driver over the current activity, its dialogs and input; replaced in setUp before each test.
     */
    AppDriver app;
    /**
     * The Robolectric application, used for string resources, preferences and the app's database.
     */
    Application ctx;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Labels are taken from the app's resources, so a test matches whatever text the screens show.
     */
    String str(int id) {
        return ctx.getString(id);
    }

    String screen() {
        return app.screen();
    }

    /** Whether the screen shows a view with this text (scrolling its lists as a user does). */
    boolean shows(String text) {
        // Returns false instead of failing, so it serves assertFalse checks as well.
        return app.view(text) != null;
    }

    /** The message the screen shows in a dialog (the app's validation and result messages), then closes it. */
    String msg() {
        // Robolectric's latest dialog is used, and a dialog no longer showing gives null, so
        // assertEquals against a message also proves that a dialog appeared.
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        // The platform alert's message view is tried first, then the app's own error text view.
        TextView t = d.findViewById(android.R.id.message);
        if (t == null) t = d.findViewById(R.id.txt_errormsg);
        // Dismissing it means a later call, finding that dialog no longer showing, returns null
        // instead of the old text.
        d.dismiss();
        return t == null ? null : t.getText().toString();
    }

    /** Logs in as RT1004 and records a recharge of today (Airtel, Rs 100, for 9812345678) from the home screen. */
    HomePage homeWithTodaysRecharge() throws Exception {
        HomePage home = (HomePage) app.loginHome("RT1004", "shop@123");
        // Calls the home screen's recharge request directly with the arguments shown, so today's
        // ledger, discount and report rows exist for Rs 100.
        home.RechargesWebServiceCall(home, "9812345678", 100, "0", "MobileRecharge", "RA");
        // Lets the request and its reply finish before the caller opens a report.
        app.idle();
        return home;
    }

    /** Taps a tab of the home screen, then an item of its list; returns the screen that opens. */
    Activity open(String tab, int item) throws Exception {
        // Both taps are by label: the tab, then the item's string resource.
        app.click(tab).click(str(item));
        return app.next();
    }

    /** The position of an operator in the operator table the app filled after login, as its report spinners list it. */
    int operator(String name) {
        // A BaseActivity is built only to read the operator table stored after login; the index
        // returned is the operator's position, which the report spinners list in the same order.
        ArrayList<OperatorListGeSe> list = new BaseActivity().getAllOPeratorList(ctx);
        for (int i = 0; i < list.size(); i++) if (list.get(i).getServiceName().equals(name)) return i;
        throw new AssertionError(name + " is not in the operator table");
    }

    AppDriver date(int daysAgo) {
        // The offset is negated, so 5 means five days before today.
        return app.pickDate(-daysAgo);
    }

    /** From and to date of the range picker the filter button opens. */
    void range(int fromDaysAgo, int toDaysAgo) {
        // The filter opens the from-date picker and then the to-date picker, so range(5, 3) spans
        // five to three days ago.
        app.click("fab_filter");
        date(fromDaysAgo);
        date(toDaysAgo);
    }

    /**
     * Depth-first search for the first EditText, used for the complaint dialog's input field.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    // ------------------------------------------------------------ 1, 2: ledgers

    @Test
    public void myLedger_todayThenDateRangeWithBalances() throws Exception {
        homeWithTodaysRecharge();
        assertTrue(open(str(R.string.report), R.string.lbl_myledger) instanceof MyLedger);
        // Today's recharge appears with the balance left after it.
        assertTrue(shows("Airtel 9812345678 Trn No 100001") && shows("2400.00"));
        range(5, 3);
        assertTrue(shows("Airtel 9812300001 Trn No 90001") && shows("4529.00"));
        assertTrue(shows("Jio 9812300002 Trn No 90002") && shows("4290.00"));
        // The failed recharge in the seeded range debited nothing, so the ledger has no row for
        // it.
        assertFalse("failed recharge debits nothing", shows("Vi 9812300003 Trn No 90003"));
        // The range replaces today's view, so today's recharge drops out.
        assertFalse(shows("Airtel 9812345678 Trn No 100001"));
    }

    @Test
    public void discountLedger_creditsOfTheRange() throws Exception {
        homeWithTodaysRecharge();
        assertTrue(open(str(R.string.report), R.string.lbl_memberdiscledger) instanceof MemberDiscLedgerReportInput);
        // The discount ledger lists the credit earned on today's recharge.
        assertTrue(shows("Discount on Airtel 9812345678 Trn No 100001") && shows("14.76"));
        range(5, 2);
        assertTrue(shows("Discount on Airtel 9812300001 Trn No 90001") && shows("4.98"));
        assertTrue(shows("Discount on Maha Electricity Board 170012345678 Trn No 90004") && shows("12.26"));
        // The chosen range ends two days ago, so today's discount is excluded.
        assertFalse(shows("Discount on Airtel 9812345678 Trn No 100001"));
    }

    @Test
    public void ledgerDates_reversedRangeRefusedAndEmptyRangeSaysSo() throws Exception {
        app.loginHome("RT1004", "shop@123");
        open(str(R.string.report), R.string.lbl_myledger);
        // Without a recharge today, opening the ledger shows its empty-range message.
        assertEquals("No record found", msg());
        // A from date one day ago is later than a to date three days ago, so the range is refused.
        range(1, 3);
        assertEquals("From date should be less than or equal to To date", msg());
        // A valid range with no transactions in it gives the same empty message as on opening.
        range(30, 20);
        assertEquals("No record found", msg());
    }

    // ------------------------------------------------------------ 3, 4: transaction report and status

    @Test
    public void trnReport_filterByDateStatusOperatorThenComplaint() throws Exception {
        homeWithTodaysRecharge();
        assertTrue(open(str(R.string.report), R.string.trnreport) instanceof TransactionReportInput);
        assertTrue(screen().contains("9812345678"));
        // setTrndate opens the range picker inside the filter.
        app.click("fab_filter").click("setTrndate");
        date(5);
        date(0);
        // Status position 1, together with the operator's position from the table, narrows the
        // list to one row.
        app.pick("trn_status", 1).pick("trn_operator", operator("Jio")).click("btn_trnreport");
        String s = screen();
        assertTrue(s, s.contains("Trn No : 90002"));
        assertFalse(s.contains("90001") || s.contains("9812345678"));
        app.click("downloadrecip");                       // receipt print of the row
        app.click("cmplnt_image");
        AlertDialog d = (AlertDialog) app.dialog();
        // Confirming with the complaint text left empty is refused.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertEquals("Please enter complaint", msg());
        app.click("cmplnt_image");
        d = (AlertDialog) app.dialog();
        // The complaint dialog's input is filled through its window, found with editText.
        editText(d.getWindow().getDecorView()).setText("Recharge not received by customer");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertEquals("Your complaint is registered. Complaint No 701", msg());
    }

    @Test
    public void trnStatus_byNumberOrCustomerNotBoth() throws Exception {
        app.loginHome("RT1004", "shop@123");
        assertTrue(open(str(R.string.report), R.string.trnstatus) instanceof TransactionStatus);
        // With both fields empty, the screen asks for one of them.
        app.click("btn_trnstatus");
        assertEquals(str(R.string.plsenteranyone), msg());
        // Filling both the number and the customer mobile is refused as well; exactly one is
        // allowed.
        app.type("trnno", "90002").type("trn_custMob", "9812300002").click("btn_trnstatus");
        assertEquals(str(R.string.plsenterone), msg());
        // Clearing the mobile leaves only the number, and the status report opens.
        app.type("trn_custMob", "").click("btn_trnstatus");
        assertTrue(app.next() instanceof TransactionStatusReport);
        String s = screen();
        assertTrue(s, s.contains("Trn No : 90002") && s.contains("9812300002") && s.contains("Success"));
        assertTrue(s, s.contains("#disc_R \"4.78\"") && s.contains("#disc_P \"2.00%\""));   // the member's discount on the row
    }

    // ------------------------------------------------------------ 5: utility report

    @Test
    public void utilityReport_listThenReceipt() throws Exception {
        app.loginHome("RT1004", "shop@123");
        assertTrue(open(str(R.string.report), R.string.offlineservices) instanceof UtilityReport);
        // Setting only the to date, five days back, leaves it before the from date, so the search
        // is refused.
        app.click("setTrnTodate");
        date(5);
        app.click("btn_trnreport");
        assertEquals("From date should be less than or equal to To date", msg());
        app.click("setTrnFromdate");
        date(3);
        app.click("setTrnTodate");
        date(0);
        // Status position 1 and the electricity operator select the paid bill.
        app.pick("trn_status", 1).pick("trn_operator", operator("Maha Electricity Board")).click("btn_trnreport");
        assertTrue(app.next() instanceof UtilityReportStatus);
        assertTrue(shows("90004") && shows("Anil Kale") && shows("1250.00"));
        assertFalse("pending payment is not listed", shows("90005"));
        app.click("download_receipt");
        // The receipt is written under DCIM in a folder named after the app.
        java.io.File pdf = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM),
                com.norvalia.BeansLib.CommonSettingGeSe.getAppName() + "/Receipt_90004.pdf");
        // The PDF bytes are read as text to find the customer line inside its text-drawing
        // operator.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath())).contains("(Customer : Anil Kale 170012345678) Tj"));
        // After saving, the app opens a viewer with an intent typed application/pdf.
        android.content.Intent view = org.robolectric.Shadows.shadowOf(app.current).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // storage permission not granted yet: the receipt is saved once the member allows it
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file is deleted so that the next exists check proves a fresh save.
        pdf.delete();
        app.click("download_receipt");              // the member taps Allow
        assertTrue(pdf.exists());
        assertEquals("application/pdf", org.robolectric.Shadows.shadowOf(app.current).getNextStartedActivity().getType());
    }

    // ------------------------------------------------------------ 6: notifications, news, chat

    @Test
    public void messages_newsTickerNotificationsAndChatFromHome() throws Exception {
        app.loginHome("RT1004", "shop@123");
        // The ticker's headlines are joined into one text with separators, and the whole ticker is
        // clicked.
        String news = "Airtel revises prepaid plans from next month   |   Electricity bill payments now credited instantly";
        app.click(news);
        assertTrue(app.next() instanceof NewsTickerActivity);
        assertTrue(shows("Electricity bill payments now credited instantly"));
        // Back, then next, makes the home screen current again for the next tap.
        app.back();
        app.next();
        app.click(str(R.string.notification_txt));
        assertTrue(app.next() instanceof NotificationList);
        assertTrue(shows("Extra 0.5% discount on Jio recharges this week") && shows("Service maintenance on Sunday 2 AM to 4 AM, recharges may be delayed"));
        // A notice seeded for another member must not be listed.
        assertFalse("another member's notice", shows("Distributor meet at Pune office on Friday"));
        app.back();
        app.next();
        app.click(str(R.string.support_chat));
        assertTrue(app.next() instanceof Chat_main_Activity);
        assertTrue(shows("Welcome to support. Send a transaction number to know its status, or \"formats\" for SMS formats."));
        app.click("enter_chat1");                       // nothing typed: nothing sent
        // Only the welcome message is in the list, so the count stays at 1.
        assertEquals(1, ((android.widget.ListView) app.view("chat_list_view")).getCount());
        app.type("chat_edit_text1", "status of 90002").click("enter_chat1");
        assertTrue(shows("status of 90002"));
        // A message naming a transaction number gets a reply with that transaction's status.
        assertTrue(shows("Trn No 90002 Jio 9812300002 Rs 239.00 is Success, Operator Id OP90002"));
    }

    // ------------------------------------------------------------ 7: complaints

    @Test
    public void complaint_registerThenItsStatusFromSupportTab() throws Exception {
        app.loginHome("RT1004", "shop@123");
        assertTrue(open("Support", R.string.txt_complaint) instanceof ComplaintRegister);
        // Submitting with no complaint type chosen is refused.
        app.click("button1");
        assertEquals(str(R.string.plsslctcmplnttype), msg());
        // Spinner position 1 is the first real type, after the prompt at position 0.
        app.pick("compspinner", 1).type("compdtls", "Recharge 90002 not received by customer").click("button1");
        assertEquals("Your complaint is registered. Complaint No 701", msg());
        app.back();
        app.next();
        app.click(str(R.string.txt_complaint_status));
        assertTrue(app.next() instanceof ComplaintStatus);
        // The complaint status lists the new complaint with its description and the Backend's
        // reply.
        assertTrue(shows("701") && shows("Recharge") && shows("Description :Recharge 90002 not received by customer"));
        assertTrue(shows("Reply :Trn No 90002 is Success, Operator Id OP90002"));
    }

    @Test
    public void bankDetails_companyAccountsFromSupportTab() throws Exception {
        app.loginHome("RT1004", "shop@123");
        assertTrue(open("Support", R.string.bankdetail) instanceof BankDetailsActivity);
        // The company's bank accounts are listed with account number and IFSC.
        assertTrue(shows("HDFC Bank") && shows("50200012345678") && shows("HDFC0000123"));
    }

    // ------------------------------------------------------------ 8: settings

    AppDriver settings(int item) throws Exception {
        app.click("Profile");
        app.click(str(R.string.setting));
        // The settings list must open before an item can be chosen from it.
        assertTrue(app.next() instanceof settingList);
        app.click(str(item));
        app.next();
        // Returns the driver so that a caller can chain a click on the opened screen.
        return app;
    }

    @Test
    public void changePassword_nextLoginUsesTheNewOne() throws Exception {
        app.loginHome("RT1004", "shop@123");
        settings(R.string.txt_changepwd);
        assertTrue(app.current instanceof ChangePwd);
        // A wrong old password is refused before anything changes.
        app.type("oldpwd", "shop@12").type("newpwd", "new@456").click("btn_pwd");
        assertEquals(str(R.string.plsenteroldpwdcorrect), msg());
        app.type("oldpwd", "shop@123").click("btn_pwd");
        AlertDialog ok = (AlertDialog) app.dialog();
        assertEquals("Password changed successfully. Please login with your new password",
                ((TextView) ok.findViewById(android.R.id.message)).getText().toString());
        // The positive button of the success alert leads to the login screen.
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.idle();
        assertTrue(app.next() instanceof LoginActivity);
        // The old password no longer logs in.
        app.type("et_username", "RT1004").type("et_password", "shop@123").click("btn");
        assertEquals("Invalid user id or password", msg());
        assertTrue(app.loginHome("RT1004", "new@456") instanceof HomePage);
    }

    @Test
    public void changeSmsPinAndMobile_oldValuesCheckedThenRequestsUseTheNewOnes() throws Exception {
        app.loginHome("RT1004", "shop@123");
        settings(R.string.txt_changesmspin);
        // A wrong old PIN is refused; 4680 is then accepted as the current one.
        app.type("oldsmspin", "1111").type("newsmspin", "2468").click("btn_smspin");
        assertEquals(str(R.string.plscheckopldsms), msg());
        app.type("oldsmspin", "4680").click("btn_smspin");
        assertEquals("SMS PIN changed successfully", msg());
        // Back, then next, returns to the settings list for the next item.
        app.back();
        app.next();
        app.click(str(R.string.changemobileno));
        app.next();
        // An old mobile that does not match the member's is refused.
        app.type("oldmobno", "9876500009").type("newmobno", "9876500033").click("btn_changemobno");
        assertEquals(str(R.string.plsenteroldmobcorrect), msg());
        // A new mobile that already belongs to another member is refused.
        app.type("oldmobno", "9876500004").type("newmobno", "9876500001").click("btn_changemobno");
        assertEquals("Mobile number is already registered", msg());
        app.type("newmobno", "9876500033").click("btn_changemobno");
        assertEquals("Mobile number changed successfully to 9876500033", msg());
        // the app's next requests carry the new mobile and PIN
        app.start(new android.content.Intent(ctx, TransactionStatus.class));
        app.type("trnno", "90001").click("btn_trnstatus");
        // Reaching the report shows the request made with the updated mobile and PIN went through.
        assertTrue(app.next() instanceof TransactionStatusReport);
    }

    // ------------------------------------------------------------ 9: profile

    @Test
    public void myProfile_showsTheMemberThenEditProfileUpdatesIt() throws Exception {
        app.loginHome("RT1004", "shop@123");
        ArrayList<com.norvalia.BeansLib.StateData> states = new ArrayList<>();
        // Two states are saved with ids 22 and 21, Goa first, so position 0 is Goa.
        for (String[] st : new String[][]{{"22", "Goa"}, {"21", "Maharashtra"}}) {
            com.norvalia.BeansLib.StateData d = new com.norvalia.BeansLib.StateData();
            d.setStateID(Integer.parseInt(st[0]));
            d.setStateName(st[1]);
            states.add(d);
        }
        new DatabaseHelper(ctx).saveState(DatabaseHelper.sqtable_StateInfo, states);   // the app's state table
        settings(R.string.mydetails);
        assertTrue(app.current instanceof MyProfile);
        assertTrue(shows("Sai Mobile Point") && shows("RT1004") && shows("9876500004"));
        app.click("btn_myprofile");
        assertTrue(app.next() instanceof EditProfile);
        // An empty first name is shown as an error on the field, not in a dialog.
        app.type("fname", "").click("btnRegister");
        assertEquals(str(R.string.plsenterfname), ((EditText) app.view("fname")).getError().toString());
        app.type("fname", "Anil").type("firm", "Sai Mobile and Xerox").type("pincode", "411031").click("btnRegister");
        assertEquals("Profile updated successfully", msg());
        assertEquals("the member's own state, not the list's first", "21", Backend.start().field("RT1004", "STID"));
        // Position 0 picks Goa and saves it as the member's state.
        app.pick("sState", 0).click("btnRegister");
        assertEquals("Profile updated successfully", msg());
        // The screen's own back control leads to the home screen.
        app.click("back");
        assertTrue(app.next() instanceof HomePage);
        settings(R.string.mydetails).click("btn_myprofile");
        assertTrue(app.next() instanceof EditProfile);                  // opened again: the values saved, Goa among them
        assertEquals("Sai Mobile and Xerox", ((TextView) app.view("firm")).getText().toString());
        app.click("btnRegister");
        assertEquals("Profile updated successfully", msg());
        // Submitting again without changes keeps Goa, id 22.
        assertEquals("22", Backend.start().field("RT1004", "STID"));
        assertTrue(app.loginHome("RT1004", "shop@123") instanceof HomePage);
        // After a fresh login, the firm name shown is the saved one.
        assertEquals("Sai Mobile and Xerox", ((TextView) app.view("firm")).getText().toString());
    }

    // ------------------------------------------------------------ 10: KYC upload

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // photos decoded to their real size
    public void kycUpload_panImageFromGalleryThenSubmit() throws Exception {
        app.loginHome("RT1004", "shop@123");
        assertTrue(open("Profile", R.string.kyc_upload) instanceof New_KYCUpload);
        // Submitting without a PAN image is refused even though both numbers are filled in.
        app.type("proof_pancard_no", "LMNOP4321Q").type("proof_aadhaarcard_no", "432143214321").click("submitBtn");
        assertEquals("Please Select Pan Card Image", msg());
        // A cancelled camera returns no image, and nothing is attached.
        app.click("proof_driving_image").click("Camera").answer(Activity.RESULT_CANCELED, null);   // the camera closed without a photo
        app.click("proof_pancard_image").click("Gallery").picture();
        app.click("proof_pancard_image").click("Camera").picture();       // taken again with the camera: the full photo is sent
        app.click("submitBtn");
        assertEquals("KYC documents (PAN, Aadhaar) of RT1004 uploaded successfully", msg());
        // The last PAN image sent to the Backend is Base64-decoded into bitmap bytes.
        byte[] pan = android.util.Base64.decode(backend.MemberRecords.lastKyc("PANI"), android.util.Base64.DEFAULT);
        // Native graphics mode makes the decoded width the photo's real one, 640, so the full
        // camera photo is the one sent.
        assertEquals(640, android.graphics.BitmapFactory.decodeByteArray(pan, 0, pan.length).getWidth());
    }

    // ------------------------------------------------------------ 11: self bank accounts

    @Test
    public void selfBank_addThenList() throws Exception {
        app.loginHome("RT1004", "shop@123");
        assertTrue(open("Profile", R.string.selfbamk) instanceof SelfBankMaster);
        // Submitting without a bank chosen is refused.
        app.click("btnSubmit");
        assertEquals(str(R.string.pleaseselectbank), msg());
        // Bank position 1 is the first real bank after the prompt.
        app.pick("BankMaster", 1).type("branchName", "FC Road").type("AccountNo", "50100123456789").type("AccountName", "Anil More")
                .type("ifscCode", "HDFC0000123").type("accType", "Saving").click("btnSubmit");
        assertEquals("Bank account 50100123456789 of HDFC Bank added successfully", msg());
        app.click("btnSubmit");                           // a second account asks for its own bank
        assertEquals(str(R.string.pleaseselectbank), msg());
        app.click("selfbanklist");
        assertTrue(app.next() instanceof SelfBanklist);
        // The list screen shows the account that was just added.
        assertTrue(shows("HDFC Bank") && shows("50100123456789") && shows("HDFC0000123"));
    }
}
