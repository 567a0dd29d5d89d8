package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import backend.Backend;
import in.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCActivity;
import in.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment;
import in.torvenor.sdk.kyc.nativeflow.TorvenorIDAnalysisActivity;

/** Issue 13: digital KYC from the profile through the Torvenor KYC SDK, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        return startKyc("RT1002", "retail@123");
    }

    Activity startKyc(String user, String pwd) throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        app.type("et_username", user).type("et_password", pwd).click("btn");
        until(() -> Backend.start().otp(user) != null && app.current.getFragmentManager().findFragmentByTag("dialog") != null);
        Dialog otp = ((android.app.DialogFragment) app.current.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((TextView) otp.findViewById(R.id.otp)).setText(Backend.start().otp(user));
        otp.findViewById(R.id.btnAccept).performClick();
        assertTrue(next() instanceof HomePage);
        app.click("Profile").click("Digital KYC");
        assertTrue(next() instanceof KycTorvenorActivity);
        app.type("edt_whatsappno", ResponseString.getMobno()).click("btn_kycsubmint");
        Activity sdk = next();
        assertTrue(sdk instanceof TorvenorIDAnalysisActivity);
        Activity okyc = next();
        return okyc != null ? okyc : sdk;
    }

    /** Lets the app run until the condition holds (the backend stand-in may answer slowly on a busy machine). */
    void until(BooleanSupplier condition) {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) app.idle();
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
        until(() -> dialogText() != null);
        assertEquals("Digital KYC failed for request DK7001: Aadhaar name does not match the member's name", dialogText());
    }

    /** A picture as the camera hands it over: a card-like image in the app's cache. */
    static Uri picture(Activity a, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = File.createTempFile("card", ".jpg", a.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void idCardAnalysis_requestAsksForIt_cardCapturedUploadedAndReported() throws Exception {
        TorvenorIDAnalysisActivity sdk = (TorvenorIDAnalysisActivity) startKyc("DT1001", "dist@123");
        assertTrue(sdk.getSupportFragmentManager().findFragmentById(R.id.torvenor_cam_container) instanceof TorvenorMLCameraFragment);
        assertEquals("You can upload\n [PAN]", ((TextView) app.view("torvenor_txt_doc_type")).getText().toString());
        sdk.onImageTaken(picture(sdk, Color.rgb(40, 90, 160)), null, null);
        app.idle();
        assertEquals("Upload", ((TextView) app.view("torvenor_btn_upload")).getText().toString());
        app.click("torvenor_btn_upload");
        until(() -> dialogText() != null);
        assertTrue(sdk.isFinishing());
        assertEquals("Digital KYC completed for request DK7001", dialogText());
    }
}
