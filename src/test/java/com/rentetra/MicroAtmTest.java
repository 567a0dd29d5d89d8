package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import af60s.Af60sReader;

/** Micro-ATM from the home tile through the SDK, the AF60S reader stand-in and the partner stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmTest {
    AppDriver app;
    Af60sReader reader;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        // a fresh process: the SDK's singletons hold the previous test's context, reader link and prefs
        for (Object[] f : new Object[][]{{com.ralvario.finosdk.helpers.device.AF60DeviceManager.class, "instance"},
                {com.rentevan.pos.library.bluetooth2.BlueManager.class, "instance"}, {com.ralvario.finosdk.helpers.FinoApplication.class, "app"},
                {com.ralvario.finosdk.models.prefs.PreferenceStore.class, "instance"},
                {com.ralvario.finosdk.helpers.FinoApplication.class, "posConnection"}}) {
            java.lang.reflect.Field x = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            x.setAccessible(true);
            x.set(null, null);
        }
        com.ralvario.finosdk.helpers.AppConstants.selectedPinpad = com.ralvario.finosdk.helpers.AppConstants.PINPAD_PAX;
        reader = AppDriver.pairReader("AF60S WatchData", "00:11:22:33:44:55", new Af60sReader("WD60012345", "AF60S-1.0.2"));
    }

    /** Home tile → PSMATM (PSMP) → Hostnew (client validation) → the SDK's transaction screen. */
    Activity openSdk(boolean withdrawal, String amount) throws Exception {
        app.loginHome("RT1002", "retail@123");
        ((HomePage) app.current).selectTab("home");
        app.idle();
        for (int i = 0; i < 8 && app.view("Micro ATM") == null; i++) scroll(app.current.getWindow().getDecorView());
        app.click("Micro ATM");
        assertTrue(app.next() instanceof PSMATM);
        app.click(withdrawal ? "rb_cash" : "rb_bal");
        app.type("edt_mob", "9812345678").type("edt_remarks", "at shop");
        if (withdrawal) {
            app.click("btn_submint");
            assertEquals("Please enter amount", AppDriver.toast());    // the screen's own check: no amount yet
            app.type("edt_amt", amount);
        }
        app.click("btn_submint");
        assertTrue(app.next() instanceof com.service.finopayment.Hostnew);
        return app.next();
    }

    /** The card and PIN are read and the service answers; returns what the SDK's screen shows. */
    String readCard(boolean pairFirst) throws Exception {
        return readCard(pairFirst ? "AF60S WatchData\n00:11:22:33:44:55" : null);
    }

    String readCard(String pairWith) throws Exception {
        if (pairWith != null) {                   // "PIN pad not connected": pair the reader, as a first-time user
            app.click("Pair");
            app.next();
            app.click(pairWith);
            app.back();
        }
        for (int i = 0; i < 12 && app.view("btn_finish") == null && app.view("OK") == null; i++) app.idle();
        return app.screen();
    }

    /** Back through Hostnew to PSMATM, which reports the SDK's result (PSMTU) and shows the outcome. */
    String backToApp() {
        app.back();
        app.back();
        for (int i = 0; i < 3 && !(app.current instanceof PSMATM); i++) app.back();
        android.widget.TextView t = app.dialog() == null ? null : app.dialog().findViewById(android.R.id.message);
        String shown = t == null ? null : t.getText().toString();
        if (t != null) app.click("Ok");
        return shown;
    }

    /** Scrolls each list of the screen on, as a user looks further down the home grid. */
    void scroll(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) ((androidx.recyclerview.widget.RecyclerView) v).scrollBy(0, 400);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) scroll(((android.view.ViewGroup) v).getChildAt(i));
        app.idle();
    }

    /** Jobs 1, 2, 5: withdrawal with a chip card — pairing, logon and key load, EMV read, PIN, online, ack, summary, wallet credit. */
    @Test
    public void cashWithdrawal_chipCard_pairsLogsOnAndCreditsWallet() throws Exception {
        reader.present(new Af60sReader.Card("6521600012345678", "2812", "620", true, "1234"));
        openSdk(true, "500");
        String shown = readCard(true);
        assertTrue(shown, shown.contains("#tv_card_number \"652160XXXXXX5678\""));
        assertTrue(shown, shown.contains("#tv_total_amt \"500.00\""));
        assertTrue(shown, shown.contains("#tvAvailableBalance \"24500.00\""));
        assertEquals(90, com.ralvario.finosdk.helpers.device.AF60DeviceManager.getInstance().operation);   // the card approved the issuer's data
        app.click("btn_finish");
        String toast = backToApp();
        assertTrue(toast, toast.contains("Cash withdrawal of Rs 500.00 successful; wallet credited, balance Rs 1500.00"));
    }

    /** Jobs 1, 2: balance enquiry with a magnetic-stripe card; a wrong PIN is refused and reported, the right one shows the balance. */
    @Test
    public void balanceEnquiry_magCard_wrongPinRefusedThenBalance() throws Exception {
        reader.present(new Af60sReader.Card("4213550000009876", "2910", "101", false, "0000"));
        openSdk(false, null);
        String shown = readCard(true);
        assertTrue(shown, shown.contains("Incorrect PIN"));
        app.click("OK");
        assertEquals("Incorrect PIN", backToApp());
        reader.present(new Af60sReader.Card("4213550000009876", "2910", "101", false, "4321"));
        app.click("btn_submint");
        app.next();
        app.next();
        shown = readCard(false);
        assertTrue(shown, shown.contains("#tvAvailableBalance \"800.00\""));
        assertTrue(shown, shown.contains("#tv_total_amt \"XXXXXXXXXX1234\""));
        app.click("btn_finish");
        assertEquals("Balance enquiry successful", backToApp().split(" \n")[0].replace("Message :", ""));
    }

    /** Job 4: the firmware update screen sends the image past its 45056-byte header in blocks, then its SHA-256; an image too
     *  short to send ends in the reader's error, and the progress dialog closes with it. */
    @Test
    public void firmwareUpdate_readerTakesImageAndReportsNewVersion() throws Exception {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        java.io.File bin = new java.io.File(ctx.getFilesDir(), "af60s_watchdata.bin");
        java.nio.file.Files.write(bin.toPath(), new byte[1000]);
        ctx.getSharedPreferences("BTConnection", 0).edit().putString("BT_NONPIN_NAME", "AF60S WatchData")
                .putString("BT_NONPIN_ADDRESS", "00:11:22:33:44:55").apply();
        app.start(new android.content.Intent(ctx, com.ralvario.finosdk.activity.AF60FirmwareUpdateActivity.class)
                .putExtra("name", "AF60S WatchData").putExtra("address", "00:11:22:33:44:55"));
        for (int i = 0; i < 3; i++) app.idle();
        app.click("btnUpdateFirmware");
        app.click("Yes");
        for (int i = 0; i < 3; i++) app.idle();
        assertEquals("Device error 3001", AppDriver.toast());
        assertEquals(null, app.dialog());
        byte[] image = new byte[45056 + 2000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        java.nio.file.Files.write(bin.toPath(), image);
        app.click("btnUpdateFirmware");
        app.click("Yes");
        for (int i = 0; i < 4 && !app.current.isFinishing(); i++) app.idle();
        assertTrue(app.current.isFinishing());
        assertEquals("Firmware Updated Successfuly..", AppDriver.toast());
        assertTrue(reader.firmware().startsWith("AF60S-") && !reader.firmware().equals("AF60S-1.0.2"));
    }

    /** The other AF60S variant (Mantra: DeviceListener2 and the card-flow listener) on the same reader library. */
    @Test
    public void balanceEnquiry_mantraReader_chipCard() throws Exception {
        reader = AppDriver.pairReader("AF60S Mantra", "00:11:22:33:44:66", new Af60sReader("MT60054321", "AF60S-2.0.1"));
        reader.present(new Af60sReader.Card("6521600012345678", "2812", "620", true, "1234"));
        openSdk(false, null);
        String shown = readCard("AF60S Mantra\n00:11:22:33:44:66");
        assertTrue(shown, shown.contains("#tvAvailableBalance \"25000.00\""));
        app.click("btn_finish");
        assertTrue(backToApp().contains("Balance enquiry successful"));
    }

    /** The PAX PIN-pad branch: pairing a PAX pad, EasyLink connect, key load, card, track 2 and PIN block from the pad, balance shown;
     *  a withdrawal after it in the same run uses the day's logon, and the Micro ATM Report shows its customer, card and balance. */
    @Test
    public void balanceEnquiryThenWithdrawal_paxPad_swipedCard_reported() throws Exception {
        paxpad.PaxPad pad = AppDriver.pairPad("PAX D180", "00:11:22:33:44:77", new paxpad.PaxPad());
        pad.present(new paxpad.PaxPad.Card("4213550000009876", "2910", "101", false, "4321"));
        openSdk(false, null);
        String shown = readCard("PAX D180\n00:11:22:33:44:77");
        assertTrue(shown, shown.contains("#tvAvailableBalance \"800.00\""));
        app.click("btn_finish");
        assertTrue(backToApp().contains("Balance enquiry successful"));
        app.click("rb_cash");
        app.type("edt_amt", "300").click("btn_submint");
        app.next();
        app.next();
        shown = readCard(false);
        assertTrue(shown, shown.contains("#tvAvailableBalance \"500.00\""));
        app.click("btn_finish");
        assertTrue(backToApp().contains("Cash withdrawal of Rs 300.00 successful"));
        app.back();
        app.click("Report").click("Micro ATM Report");
        assertTrue(app.next() instanceof PSAadharpayReport);
        shown = app.screen();
        assertTrue(shown, shown.contains("#trn_custMob \"9812345678\"") && shown.contains("#trn_aadharno \"421355XXXXXX9876\"") && shown.contains("#trn_abbal \"500.00\""));
    }
}
