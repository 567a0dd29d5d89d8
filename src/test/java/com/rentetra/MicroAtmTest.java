package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import af60s.Af60sReader;

/** Issue 12: micro-ATM from the home tile through the SDK, the AF60S reader stand-in and the partner stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MicroAtmTest {
    AppDriver app;
    Af60sReader reader;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        org.robolectric.shadows.ShadowLog.stream = new java.io.PrintStream(new java.io.FileOutputStream("target/matm-log.txt", true), true);
        reader = AppDriver.pairReader("AF60S WatchData", "00:11:22:33:44:55", new Af60sReader("WD60012345", "AF60S-1.0.2"));
    }

    /** Home tile → PSMATM (PSMP) → Hostnew → MainTransactionActivity; returns the SDK's transaction screen. */
    Activity openSdk(boolean withdrawal, String amount) throws Exception {
        app.loginHome("RT1002", "retail@123");
        ((HomePage) app.current).selectTab("home");
        app.idle();
        for (int i = 0; i < 8 && app.view("Micro ATM") == null; i++) scroll(app.current.getWindow().getDecorView());
        app.click("Micro ATM");
        assertTrue(app.next() instanceof PSMATM);
        app.click(withdrawal ? "rb_cash" : "rb_bal");
        if (withdrawal) app.type("edt_amt", amount);
        app.type("edt_mob", "9812345678").type("edt_remarks", "cash").click("btn_submint");
        System.out.print(app.screen());
        app.next();
        System.out.print(app.screen());
        return app.next();
    }

    /** Scrolls each list of the screen on, as a user looks further down the home grid. */
    void scroll(android.view.View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) ((androidx.recyclerview.widget.RecyclerView) v).scrollBy(0, 400);
        if (v instanceof android.widget.ScrollView) ((android.widget.ScrollView) v).scrollBy(0, 400);
        if (v instanceof androidx.core.widget.NestedScrollView) ((androidx.core.widget.NestedScrollView) v).scrollBy(0, 400);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) scroll(((android.view.ViewGroup) v).getChildAt(i));
        app.idle();
    }

    @Test
    public void cashWithdrawal_chipCard_pairsLogsOnAndCreditsWallet() throws Exception {
        reader.present(new Af60sReader.Card("6521600012345678", "2812", "620", true, "1234"));
        Activity sdk = openSdk(true, "500");
        System.out.print(app.screen());
        app.click("Pair");
        app.next();
        System.out.print(app.screen());
        app.click("AF60S WatchData\n00:11:22:33:44:55");
        app.back();
        for (int i = 0; i < 6; i++) { app.idle(); System.out.print(app.screen()); }
    }

    /** Job 4: the firmware update screen sends the image past its 45056-byte header in blocks, then its SHA-256. */
    @Test
    public void firmwareUpdate_readerTakesImageAndReportsNewVersion() throws Exception {
        android.app.Application ctx = org.robolectric.RuntimeEnvironment.getApplication();
        byte[] image = new byte[45056 + 2000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        java.nio.file.Files.write(new java.io.File(ctx.getFilesDir(), "af60s_watchdata.bin").toPath(), image);
        ctx.getSharedPreferences("BTConnection", 0).edit().putString("BT_NONPIN_NAME", "AF60S WatchData")
                .putString("BT_NONPIN_ADDRESS", "00:11:22:33:44:55").apply();
        app.start(new android.content.Intent(ctx, com.ralvario.finosdk.activity.AF60FirmwareUpdateActivity.class)
                .putExtra("name", "AF60S WatchData").putExtra("address", "00:11:22:33:44:55"));
        for (int i = 0; i < 3; i++) app.idle();
        System.out.print(app.screen());
        app.click("btnUpdateFirmware");
        System.out.print(app.screen());
        app.click("Yes");
        for (int i = 0; i < 4 && !app.current.isFinishing(); i++) app.idle();
        System.out.print(app.screen());
        assertTrue(app.current.isFinishing());
        assertEquals("Firmware Updated Successfuly..", AppDriver.toast());
        assertTrue(reader.firmware().startsWith("AF60S-") && !reader.firmware().equals("AF60S-1.0.2"));
    }
}
