/*
 * Checks the app's start chain, login, home screen, balance, logout, password recovery, enquiry
 * and rights-to-menu mapping by driving real screens under Robolectric through AppDriver, with the
 * local Backend answering the app's requests. Each test gets a fresh driver, but ResponseString,
 * Constants and the Backend instance are static and shared across tests in the JVM. Outcomes are
 * read from the latest showing dialog, the started-activity queue, view text or Backend's own
 * state.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The jobs of the start chain, driven through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartLoginHomeTest {
    /**
     * Recreated in setUp for every test; `current` is the screen that helpers like otpDialog and
     * the started-activity checks act on.
     */
    AppDriver app;
    Application ctx;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        ctx = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns null once the latest dialog is dismissed, so the tests dismiss each error dialog
     * before the next click; otherwise a later lookup could read the old message.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** The login OTP dialog (LoginOTP, a framework DialogFragment) of the current screen. */
    Dialog otpDialog() {
        // Looked up anew on each call, so after a failed attempt the same dialog fragment is found
        // again for the retry.
        return ((android.app.DialogFragment) app.current.getFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    void enterOtp(String otp) {
        ((TextView) otpDialog().findViewById(R.id.otp)).setText(otp);
        // idle follows the click so the assertion that comes next sees the response to the OTP.
        otpDialog().findViewById(R.id.btnAccept).performClick();
        app.idle();
    }

    String str(int id) {
        return ctx.getString(id);
    }

    /**
     * Returns the login screen itself, not the screen opened after it; callers use app.next() to
     * get the following activity.
     */
    Activity login(String user, String pwd) throws Exception {
        Activity a = app.start(new Intent(ctx, LoginActivity.class));
        app.type("et_username", user).type("et_password", pwd).click("btn");
        return a;
    }

    /** Logs in as the retailer (answering the new-device OTP when asked); returns the home screen. */
    Activity loginHome() throws Exception {
        return app.loginHome("RT1002", "retail@123");
    }

    @Test
    public void start_onboardingOnceThenSplashThenLogin() throws Exception {
        Activity launcher = app.launch();
        assertTrue(launcher instanceof SplashScreenVsibilty);
        assertTrue(app.next() instanceof SplashScreenSlider);
        assertTrue(launcher.isFinishing());     // back from the onboarding leaves the app, not a blank screen
        // After two presses the button reads "Got It", and the third press leaves the onboarding.
        app.click("buttononborading").click("buttononborading");
        assertEquals("Got It", ((TextView) app.view("buttononborading")).getText().toString());
        app.click("buttononborading");
        assertTrue(app.next() instanceof SplashActivity);
        assertTrue(app.next() instanceof LoginActivity);
        // second launch: onboarding already seen, straight to the splash
        assertTrue(app.launch() instanceof SplashScreenVsibilty);
        assertTrue(app.next() instanceof SplashActivity);
    }

    @Test
    public void login_emptyFieldAndWrongPassword() throws Exception {
        // Empty user id is reported first; after only the user id is typed, the password message
        // shows, so the fields are checked in that order before any request.
        login("", "");
        assertEquals(str(R.string.plsenteruseid), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        app.type("et_username", "RT1002").click("btn");
        assertEquals(str(R.string.plsenterpassword), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        app.type("et_password", "wrong123").click("btn");
        assertEquals("Invalid user id or password", dialogText());
        // A refused login must not start another screen.
        assertNull(shadowOf(app.current).getNextStartedActivity());
    }

    @Test
    public void login_withoutAKnownFixTakesTheFirstLocationUpdate() throws Exception {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // Both providers and the stored latitude and longitude are cleared so the login screen has
        // no fix and must use the update simulated below.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) shadowOf(lm).setLastKnownLocation(p, null);
        ResponseString.setLatitude("");
        ResponseString.setLongitude("");
        app.start(new Intent(ctx, LoginActivity.class));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(26.9124);
        fix.setLongitude(75.7873);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        app.idle();
        // The wrong password makes the backend's own error appear, which shows the request went
        // out after the simulated fix arrived.
        app.type("et_username", "RT1002").type("et_password", "wrong123").click("btn");
        assertEquals("Invalid user id or password", dialogText());
    }

    @Test
    public void loginOtp_firstLoginOnDeviceAsksOtpThenNotAgain() throws Exception {
        login("RT1002", "retail@123");
        // start() returns the already running instance, so this reads the OTP issued for this
        // login.
        String otp = Backend.start().otp("RT1002");
        assertNotNull("backend issued an OTP for a new device", otp);
        assertTrue(otpDialog().isShowing());
        // Picks a code that always differs from the issued one: "111111" when the OTP is "000000",
        // else "000000".
        enterOtp("000000".equals(otp) ? "111111" : "000000");
        assertEquals("Invalid OTP", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        enterOtp(otp);
        assertTrue(app.next() instanceof HomePage);
        // second login on the same device: no OTP step
        login("RT1002", "retail@123");
        // Null here shows that a validated OTP is cleared and that this device now logs in without
        // one.
        assertNull(Backend.start().otp("RT1002"));
        assertTrue(app.next() instanceof HomePage);
    }

    @Test
    public void home_showsFirmBalanceAndRightsTiles() throws Exception {
        Activity home = loginHome();
        assertTrue(home instanceof HomePage);
        assertEquals("Om Mobile Shop", ((TextView) app.view("firm")).getText().toString());
        // endsWith allows for text before the amount, while the amount must match the backend's
        // wire string.
        assertTrue(((TextView) app.view("bal")).getText().toString().endsWith(Backend.start().balance("RT1002")));
        assertTrue(app.screen().contains(str(R.string.lbl_mobilerecharge)));
        ((HomePage) home).selectTab("report");
        app.idle();
        assertTrue(app.screen().contains(str(R.string.trnstatus)));
    }

    @Test
    public void balance_debitLowersItAndShortBalanceIsRefused() throws Exception {
        HomePage home = (HomePage) loginHome();
        // Debiting 100 must take the balance to "900.00", so the balance before this call must
        // read 1000.00 (1000.00 − 100 = 900.00).
        home.RechargesWebServiceCall(home, "9812345678", 100, "0", "MobileRecharge", "RA");
        app.idle();
        assertEquals("900.00", Backend.start().balance("RT1002"));
        // The backend's new balance only reaches the label after this fetch.
        home.BalanceFetch();
        app.idle();
        assertTrue(((TextView) app.view("bal")).getText().toString().endsWith("900.00"));
        // 5000 is more than the 900.00 left, so the recharge is refused and the balance stays the
        // same.
        home.RechargesWebServiceCall(home, "9812345678", 5000, "0", "MobileRecharge", "RA");
        app.idle();
        assertEquals("900.00", Backend.start().balance("RT1002"));
    }

    @Test
    public void logout_endsSessionAndReturnsToLogin() throws Exception {
        HomePage home = (HomePage) loginHome();
        home.selectTab("profile");
        app.idle();
        app.click("logout");
        // The logout click's intent is queued on the home screen's shadow, not on a screen reached
        // through app.next().
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPassword_sendsPasswordToRegisteredMobile() throws Exception {
        app.start(new Intent(ctx, ForgetPwd.class));
        app.click("btn_forgot");
        assertEquals(str(R.string.plsentermobileno), dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Only the PIN is retyped for the second try, so the mobile number typed here is reused.
        app.type("mobileno", "9876500002").type("smspin", "1111").click("btn_forgot");
        assertEquals("Invalid mobile number or SMS PIN", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        app.type("smspin", "1357").click("btn_forgot");
        assertTrue(dialogText().startsWith("Your password has been sent"));
    }

    @Test
    public void membershipEnquiry_isSent() throws Exception {
        app.start(new Intent(ctx, Enquiry.class));
        // Opens the member-type picker, then chooses the entry by its shown text.
        app.click("enquiry_mtype").click("Retailer");
        app.type("firm", "New Shop").type("fname", "Ravi").type("lname", "Kumar").type("mobile", "9876511111")
                .type("city", "Jaipur").click("btnSubmit");
        assertEquals("Thank you. \n We will get back to you soon", dialogText());
    }

    @Test
    public void rightsToMenu_onlyGrantedTilesInMenuOrder() throws Exception {
        new com.norvalia.LoginLib(ctx);
        // One of the four rights matches none of the asserted tiles; the counts below show that
        // only granted rights become tiles.
        ResponseString.setRights(new String[]{"102", "101", "301", "999"});
        Constants.membertype = 3;
        Constants.rtlevel = 3;
        // setHashMap runs before setFunctions, which builds the tile lists the assertions read.
        com.norvalia.LoginLib.setHashMap();
        com.norvalia.LoginLib.setFunctions();
        // With these rights, two recharge tiles, one banking tile and no utility tiles result, in
        // menu order rather than in the order the rights are given.
        assertEquals(2, Constants.RechargeArray.size());
        assertEquals(str(R.string.lbl_mobilerecharge), Constants.RechargeArray.get(0).getName());
        assertEquals(str(R.string.lbl_dth), Constants.RechargeArray.get(1).getName());
        assertEquals(1, Constants.bankingArray.size());
        assertEquals(str(R.string.aeps), Constants.bankingArray.get(0).getName());
        assertEquals(0, Constants.utilityArray.size());
        // a distributor gets the member-management list instead
        ResponseString.setRights(new String[]{"111", "112", "101"});
        Constants.membertype = 2;
        com.norvalia.LoginLib.setFunctions();
        assertEquals(str(R.string.txt_Registration), Constants.firstfinalArray.get(0).getName());
        assertEquals(str(R.string.txt_topuptransfer), Constants.firstfinalArray.get(1).getName());
        assertEquals(str(R.string.lbl_mobilerecharge), Constants.secondfinalArray.get(0).getName());
    }
}
