package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.gov.uidai.rdservice.CaptureActivity;

/** Issue 9: AEPS, Aadhaar Pay, cash deposit, settlement, QuickDhan, their reports and add money, from login through the home grid. */
@RunWith(RobolectricTestRunner.class)
public class AepsTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /** Follows the fingerprint RD service the screen started (device info, then capture) back to the screen. */
    Activity rd() throws Exception {
        while (app.next() instanceof CaptureActivity) app.back();
        return app.current;
    }

    String shown() {
        String s = app.screen();
        System.out.print(s);
        return s;
    }

    @Test
    public void aeps_dailyAuthenticationThenCashWithdrawal() throws Exception {
        app.loginHome("RT1003", "aeps@123");
        app.click("AEPS");
        assertTrue(app.next() instanceof PS_Aeps2FA);
        shown();
        app.pick("npserviceOption", 2).click("buttonConfirm");
        assertTrue(rd() instanceof PSAeps);
        shown();
        app.type("pset_uid", "111122223333").type("pset_mobile", "9822000001").pick("psserviceOption", 2).click("aepsaddmoney_btn");
        rd();
        shown();
        app.pick("bankList", 0).type("pset_walletamount", "1500").click("tv_agtcap");
        rd();
        app.click("tvcustcap");
        rd();
        app.click("buttonConfirm");
        shown();
        app.click("CONFIRM");
        shown();
        System.out.println(AppDriver.toast());
    }

    /** Logs in as the AEPS retailer already authenticated today and opens a home tile. */
    Activity tile(String label) throws Exception {
        app.loginHome("RT1003", "aeps@123");
        ((HomePage) app.current).selectTab("home");
        app.click(label);
        return app.next();
    }

    void authenticatedToday() throws Exception {
        backend.Backend.start();
    }

    @Test
    public void aadhaarPay() throws Exception {
        app.loginHome("RT1003", "aeps@123");
        app.click("AdharPay");
        app.next();
        app.pick("npserviceOption", 2).click("buttonConfirm");
        assertTrue(rd() instanceof PsAadharPayActivity);
        app.type("etmobile", "9822000002").type("etaadhar", "44445555666").pick("serviceOption", 3).click("buttonSubmit");
        shown();
        app.type("etaadhar", "444455556666").click("buttonSubmit");
        rd();
        shown();
        app.pick("etbankName", 1).type("amount", "200").click("confirmBtn");
        rd();
        shown();
        app.click("btn_ok");
        shown();
    }

    @Test
    public void cashDeposit() throws Exception {
        app.loginHome("RT1003", "aeps@123");
        app.click("Cash Deposit");
        assertTrue(app.next() instanceof CashDepositActivity);
        app.type("pset_mobile", "9822000001").type("pset_uid", "111122223333").pick("serviceOption", 2).click("buttonSubmit");
        rd();
        shown();
        app.pick("pset_bank", 0).type("amount", "500").click("btnsubmit");
        rd();
        shown();
        app.click("btn_ok");
        shown();
    }
}
