package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import in.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCActivity;
import in.torvenor.sdk.kyc.nativeflow.TorvenorIDAnalysisActivity;

/** Issue 13: digital KYC from the profile through the Torvenor KYC SDK, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DigitalKycTest {
    AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Login, Profile, Digital KYC, mobile number, Submit: the SDK's first screen. */
    Activity startKyc() throws Exception {
        if (!(app.loginHome("RT1002", "retail@123") instanceof HomePage)) assertTrue(next() instanceof HomePage);
        app.click("Profile").click("Digital KYC");
        assertTrue(next() instanceof KycTorvenorActivity);
        app.type("edt_whatsappno", "9876500002").click("btn_kycsubmint");
        assertTrue(next() instanceof TorvenorIDAnalysisActivity);
        return next();
    }

    /** The next screen, waiting for it while the backend answers on a busy machine. */
    Activity next() throws Exception {
        for (int i = 0; i < 20; i++) {
            Activity a = app.next();
            if (a != null) return a;
            app.idle();
        }
        return null;
    }

    /** The UIDAI offline e-KYC ZIP as the page hands it over: one XML whose Poi names the holder. */
    static String offlineKycZip(String name) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("offlineaadhaar20261211.xml"));
            z.write(("<OfflinePaperlessKyc referenceId=\"1234\"><UidData><Poi name=\"" + name + "\" dob=\"01-01-1990\" gender=\"M\"/></UidData></OfflinePaperlessKyc>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return "data:text/plain;base64," + Base64.encodeToString(b.toByteArray(), Base64.NO_WRAP);
    }

    /** What the UIDAI page does at its end (Robolectric runs no page): reports the share code typed there and downloads the ZIP. */
    void pageDownloads(TorvenorOKYCActivity okyc, String shareCode, String dataUrl) {
        okyc.shareCodeValue(shareCode);
        shadowOf(okyc.getWebView()).getDownloadListener().onDownloadStart(dataUrl, "", "", "text/plain", 0);
        app.idle();
    }

    @Test
    public void digitalKyc_offlineAadhaarVerified_successReported() throws Exception {
        TorvenorOKYCActivity okyc = (TorvenorOKYCActivity) startKyc();
        pageDownloads(okyc, "1234", offlineKycZip("Suresh Jadhav"));
        assertTrue(okyc.isFinishing());
        assertEquals("Digital KYC completed for request DK7001", dialogText());
    }

    @Test
    public void digitalKyc_aadhaarOfAnotherPerson_refusalReported() throws Exception {
        TorvenorOKYCActivity okyc = (TorvenorOKYCActivity) startKyc();
        pageDownloads(okyc, "1234", offlineKycZip("Someone Else"));
        assertEquals("Digital KYC failed for request DK7001: Aadhaar name does not match the member's name", dialogText());
    }
}
