/*
 * Tests run digital KYC end to end against the backend that Backend.start() returns. startKyc logs
 * a member in and answers the OTP dialog with the code the backend holds for that member. It then
 * opens Profile, then Digital KYC, and submits the mobile number, which leads into the Torvenor
 * SDK's screens; the member chosen decides the flow (offline Aadhaar, ID card, selfie or face
 * match). Results are read as dialog messages through dialogText, and until and next poll with
 * app.idle() so slow answers still arrive. The video capture and cropper tests open their screens
 * directly.
 */
package com.rentetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.norvalia.BeansLib.ResponseString;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import backend.Backend;
import in.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCActivity;
import in.torvenor.sdk.kyc.compressor.TorvenorCompressor;
import in.torvenor.sdk.kyc.cropper.CropImage;
import in.torvenor.sdk.kyc.cropper.CropImageActivity;
import in.torvenor.sdk.kyc.cropper.CropImageView;
import in.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment;
import in.torvenor.sdk.kyc.nativeflow.TorvenorIDAnalysisActivity;

/** Digital KYC from the profile through the Torvenor KYC SDK, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitalKycTest {
    /**
     * A fresh driver per test; its current activity is what view, click and type act on.
     */
    AppDriver app;
    /**
     * Set by startKyc to the app's KycTorvenorActivity, so tests can check that back navigation
     * returns to it or call its callbacks directly.
     */
    Activity kyc;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    /**
     * Returns null unless the latest dialog is still showing and has the standard message view, so
     * the text of a dismissed dialog never counts; until relies on that null to keep waiting.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView t = d.findViewById(android.R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** Login, Profile, Digital KYC, mobile number, Submit: the SDK's first screen. */
    Activity startKyc() throws Exception {
        // RT1002's request leads to the offline Aadhaar screen.
        return startKyc("RT1002", "retail@123");
    }

    Activity startKyc(String user, String pwd) throws Exception {
        app.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        app.type("et_username", user).type("et_password", pwd).click("btn");
        // Waits for both the OTP in the backend and the OTP DialogFragment tagged "dialog", since
        // either one can appear before the other.
        until(() -> Backend.start().otp(user) != null && app.current.getFragmentManager().findFragmentByTag("dialog") != null);
        // The OTP dialog lives in the framework fragment manager, not the support one.
        Dialog otp = ((android.app.DialogFragment) app.current.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((TextView) otp.findViewById(R.id.otp)).setText(Backend.start().otp(user));
        otp.findViewById(R.id.btnAccept).performClick();
        // next is used here instead of app.next, so a slow login answer does not end the wait with
        // null.
        assertTrue(next() instanceof HomePage);
        app.click("Profile").click("Digital KYC");
        kyc = next();
        assertTrue(kyc instanceof KycTorvenorActivity);
        // The field is filled with the mobile number that the login stored in ResponseString.
        app.type("edt_whatsappno", ResponseString.getMobno()).click("btn_kycsubmint");
        Activity sdk = next();
        assertTrue(sdk instanceof TorvenorIDAnalysisActivity);
        // For some members the analysis screen at once starts the offline Aadhaar screen; when
        // nothing more starts within next's 20 rounds, the analysis screen itself is returned.
        Activity okyc = next();
        return okyc != null ? okyc : sdk;
    }

    /** Lets the app run until the condition holds (the backend stand-in may answer slowly on a busy machine). */
    void until(BooleanSupplier condition) {
        // At most 30 rounds; if the condition never holds the loop just ends, and the assertion
        // after it reports the failure.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) app.idle();
    }

    /** The next screen, waiting for it while the backend answers on a busy machine. */
    Activity next() throws Exception {
        // Returns the first activity started, or null after 20 idle rounds with none.
        for (int i = 0; i < 20; i++) {
            Activity a = app.next();
            if (a != null) return a;
            app.idle();
        }
        return null;
    }

    @Test
    public void digitalKyc_offlineAadhaarVerified_successReported() throws Exception {
        TorvenorOKYCActivity okyc = (TorvenorOKYCActivity) startKyc();
        // Share code 1234 and a holder name that matches RT1002, so the SDK reports success and
        // finishes.
        app.uidai("1234", "Suresh Jadhav");
        assertTrue(okyc.isFinishing());
        assertEquals("Digital KYC completed for request DK7001", dialogText());
        // The first back dismisses the success dialog and the second returns to the KYC screen,
        // where a second submit must be refused.
        app.back();
        assertEquals(kyc, app.back());
        app.click("btn_kycsubmint");
        until(() -> "Digital KYC is already completed".equals(dialogText()));
        assertEquals("Digital KYC is already completed", dialogText());
    }

    @Test
    public void digitalKyc_successNotVerifiedBySdkBackendRefused_userCancelReportedAsFailure() throws Exception {
        startKyc();
        ((KycTorvenorActivity) kyc).onTorvenorKycSuccess("DK7001", "{}");
        until(() -> dialogText() != null);
        assertEquals("KYC request DK7001 is not verified", dialogText());
        app.back();
        // Cancel on the SDK screen must reach the backend as a failure carrying the SDK's cancel
        // reason.
        app.click("Cancel");
        until(() -> dialogText() != null && dialogText().startsWith("Digital KYC failed"));
        assertEquals("Digital KYC failed for request DK7001: User cancelled before completion.", dialogText());
    }

    @Test
    public void digitalKyc_aadhaarOfAnotherPerson_refusalReported() throws Exception {
        startKyc();
        // The downloaded ZIP names someone other than the member, so the backend's name check
        // fails.
        app.uidai("1234", "Someone Else");
        until(() -> dialogText() != null);
        assertEquals("Digital KYC failed for request DK7001: Aadhaar name does not match the member's name", dialogText());
    }

    @Test
    public void idCardAnalysis_requestAsksForIt_cardCapturedUploadedAndReported() throws Exception {
        TorvenorIDAnalysisActivity sdk = (TorvenorIDAnalysisActivity) startKyc("DT1001", "dist@123");
        // DT1001's request asks for a PAN card: the camera fragment sits in
        // torvenor_cam_container, and retake stays hidden until a photo exists.
        assertTrue(sdk.getSupportFragmentManager().findFragmentById(R.id.torvenor_cam_container) instanceof TorvenorMLCameraFragment);
        assertEquals("You can upload\n [PAN]", ((TextView) app.view("torvenor_txt_doc_type")).getText().toString());
        assertEquals(View.GONE, app.view("lnr_retake_layout").getVisibility());
        // The card photo goes through the cropper, and Crop returns to the same SDK screen, whose
        // button then reads Upload.
        app.show("card").photo().click("btn_use_this");
        assertTrue(next() instanceof CropImageActivity);
        app.click("Crop");
        assertEquals(sdk, app.back());
        assertEquals("Upload", ((TextView) app.view("torvenor_btn_upload")).getText().toString());
        app.click("torvenor_btn_upload");
        until(() -> dialogText() != null);
        assertTrue(sdk.isFinishing());
        assertEquals("Digital KYC completed for request DK7001", dialogText());
    }

    @Test
    public void offlineKycScreen_shortAadhaarAndEmptyShareCode_keepTheirButtonsOff() throws Exception {
        startKyc();
        // An 11-digit number leaves proceed disabled and 12 digits enable it; likewise an empty
        // share code keeps download off, while 1234 turns it on.
        app.type("captcha_et", "x7K2p").type("aadhaar_et", "12345678901").idle();
        assertFalse(app.view("proceed_button").isEnabled());
        app.type("aadhaar_et", "123456789012").idle();
        assertTrue(app.view("proceed_button").isEnabled());
        app.type("et_new_share_code", "").idle();
        assertFalse(app.view("proceed_download_button_new").isEnabled());
        app.type("et_new_share_code", "1234").idle();
        assertTrue(app.view("proceed_download_button_new").isEnabled());
    }

    /** Offline e-KYC with a face match (RT1004's requests): the selfie is matched with the Aadhaar file's photo. */
    String faceMatch(String selfie) throws Exception {
        // RT1004's request first runs the Aadhaar step; after it and one back, the camera takes
        // the selfie that is compared with the file's photo.
        startKyc("RT1004", "shop@123");
        app.uidai("1234", "Anil More").back();
        app.show(selfie).photo().click("btn_use_this");
        // A match ends in a dialog, while a mismatch shows the error text, so either one ends the
        // wait and is returned.
        until(() -> dialogText() != null || app.view("torvenor_txt_error").getVisibility() == View.VISIBLE);
        return dialogText() != null ? dialogText() : ((TextView) app.view("torvenor_txt_error")).getText().toString();
    }

    @Test
    public void offlineKycFaceMatch_selfieOfTheHolder_completed() throws Exception {
        assertEquals("Digital KYC completed for request DK7001", faceMatch("face"));
    }

    @Test
    public void offlineKycFaceMatch_selfieOfSomethingElse_notMatchedAndRetakeOffered() throws Exception {
        String shown = faceMatch("card");
        // The pattern accepts any score from 0% to 69%, so the exact score is not pinned; the
        // first argument shows the actual text on failure.
        assertTrue(shown, shown.matches("Face not matched. Matched percentage is [0-6]?\\d%"));
        assertEquals("Retake", ((TextView) app.view("torvenor_btn_upload")).getText().toString());
    }

    @Test
    public void selfieTask_selfieTakenWithTheFrontCamera_reportedToTheBackend() throws Exception {
        // RT1003's request asks only for a selfie.
        startKyc("RT1003", "shop@123");
        app.show("face").photo().click("btn_use_this");
        until(() -> dialogText() != null);
        assertEquals("Digital KYC completed for request DK7001", dialogText());
    }

    @Test
    public void videoKyc_recordOfferedOnlyOnceAFaceIsSeen_retakeThenSubmitSavesTheRecording() throws Exception {
        app.start(VideoHost.intent());
        // With no face in view the record button stays hidden; it appears once a face is shown.
        app.show("none");
        assertEquals(View.GONE, app.view("fabRecordVideo").getVisibility());
        app.show("face");
        assertEquals(View.VISIBLE, app.view("fabRecordVideo").getVisibility());
        assertEquals("4821", ((TextView) app.view("txt_otp_torvenor")).getText().toString());
        app.click("fabRecordVideo");
        // The regex at the end accepts a recording of 5000 to 5099 ms at 24 fps.
        AppDriver.look(60);
        assertEquals("OTP 4821", ((TextView) app.view("txt_prev_otp_torvenor")).getText().toString());
        app.click("retake_video").show("face").click("fabRecordVideo");   // retaken before the recording is ready to play
        AppDriver.look(60);
        // The retaken recording must be loaded in video_view before submit saves it and finishes
        // the screen.
        app.loaded("video_view").click("submit_video");
        assertTrue(app.current.isFinishing());
        assertTrue(AppDriver.toast(), AppDriver.toast().matches("Recording saved: .*\\.mp4 \\(video 50\\d\\d ms at 24 fps\\)"));
    }

    @Test
    public void idCardCapture_croppedToCardShapeAndCompressed() throws Exception {
        // A bare activity, used only as the context and cache directory for the cropper and the
        // compressor.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Cropping at a fixed 4:2.5 ratio across the full 3200 px width gives a height of 3200 ×
        // 2.5 / 4 = 2000, which fits within the 2400 px photo.
        Bitmap photo = Bitmap.createBitmap(3200, 2400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 160));
        File shot = File.createTempFile("shot", ".jpg", host.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent crop = CropImage.activity(Uri.fromFile(shot)).setAspectRatio(4f, 2.5f).setFixAspectRatio(true)
                .setGuidelines(CropImageView.Guidelines.ON).getIntent(host);
        app.start(crop);
        app.click("Crop");
        // The crop result comes back as the result intent on the crop screen's shadow.
        Intent result = shadowOf(app.current).getResultIntent();
        File cropped = new File(CropImage.getActivityResult(result).getUri().getPath());
        Bitmap card = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(3200, card.getWidth());
        assertEquals(2000, card.getHeight());
        // The compressed file is expected at 1600 × 1000, half of each side, with the 1.6 ratio
        // kept.
        Bitmap small = BitmapFactory.decodeFile(new TorvenorCompressor(host).compressToFile(cropped).getPath());
        assertEquals(1600, small.getWidth());
        assertEquals(1000, small.getHeight());
    }
}
