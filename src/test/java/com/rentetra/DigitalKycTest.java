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
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.VideoCapture;
import android.util.Base64;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.video.capture.VideoCaptureFragment;
import app.video.capture.VideoPreviewFragment;
import backend.Backend;
import cameradevice.StandInCamera;
import in.torvenor.sdk.kyc.OKYC.new_flow.TorvenorOKYCActivity;
import in.torvenor.sdk.kyc.compressor.TorvenorCompressor;
import in.torvenor.sdk.kyc.cropper.CropImage;
import in.torvenor.sdk.kyc.cropper.CropImageActivity;
import in.torvenor.sdk.kyc.cropper.CropImageView;
import in.torvenor.sdk.kyc.mlkit.TorvenorMLCameraFragment;
import in.torvenor.sdk.kyc.nativeflow.TorvenorIDAnalysisActivity;

/** Issue 13: digital KYC from the profile through the Torvenor KYC SDK, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitalKycTest {
    AppDriver app;
    Activity kyc;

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
        kyc = next();
        assertTrue(kyc instanceof KycTorvenorActivity);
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
        app.click("Cancel");
        until(() -> dialogText() != null && dialogText().startsWith("Digital KYC failed"));
        assertEquals("Digital KYC failed for request DK7001: User cancelled before completion.", dialogText());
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
        TorvenorMLCameraFragment camera = (TorvenorMLCameraFragment) sdk.getSupportFragmentManager().findFragmentById(R.id.torvenor_cam_container);
        look(5);
        // the photo is read off the preview on screen, which Robolectric does not draw: it is handed on from there
        camera.onImageCaptured(picture(sdk, Color.rgb(40, 90, 160)));
        app.click("btn_use_this");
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
        app.type("captcha_et", "x7K2p").type("aadhaar_et", "12345678901").idle();
        assertFalse(app.view("proceed_button").isEnabled());
        app.type("aadhaar_et", "123456789012").idle();
        assertTrue(app.view("proceed_button").isEnabled());
        app.type("et_new_share_code", "").idle();
        assertFalse(app.view("proceed_download_button_new").isEnabled());
        app.type("et_new_share_code", "1234").idle();
        assertTrue(app.view("proceed_download_button_new").isEnabled());
    }

    /** A camera frame: grey, with a skin-coloured oval when a face is in it. */
    static Bitmap frame(boolean face) {
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(128, 128, 128));
        if (face) new Canvas(b).drawOval(new RectF(120, 60, 200, 170), paint(Color.rgb(224, 172, 140)));
        return b;
    }

    static Paint paint(int color) {
        Paint p = new Paint();
        p.setColor(color);
        return p;
    }

    /** Lets the camera run for a number of tenths of a second. */
    static void look(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    @Test
    public void videoKyc_recordOfferedOnlyOnceAFaceIsSeen_recordingSaved() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> done = new ArrayList<>();
        VideoCaptureFragment video = new VideoCaptureFragment();
        video.listener = new VideoCaptureFragment.VideoCaptureListener() {
            public void onPermissionsCheck(boolean granted) {
            }

            public void onVideoError(String msg) {
                done.add("error " + msg);
            }

            public void onVideoComplete(VideoCapture.OutputFileResults results, String otp, String otpType, boolean interrupted) {
                done.add(otp + " " + new File(results.getSavedUri().getPath()).length());
            }
        };
        Bundle args = new Bundle();
        for (String k : new String[]{"instruction_message", "otpTextMessage", "otpAudioMessage", "subType", "preFaceDetectMessageTwo"}) args.putString(k, "");
        args.putString("detection_type", "Face_Detection");
        args.putString("otp", "4821");
        args.putString("type", "otp_text");
        args.putString("preFaceDetectMessageOne", "Keep your face in the frame");
        args.putInt("video_length", 5);
        video.setArguments(args);
        StandInCamera.show(frame(false));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        look(10);
        assertEquals(View.GONE, video.recordVideoButton.getVisibility());
        StandInCamera.show(frame(true));
        look(10);
        assertEquals(View.VISIBLE, video.recordVideoButton.getVisibility());
        assertEquals("4821", video.otpTorvenorText.getText().toString());
        video.recordVideoButton.performClick();
        look(60);
        assertEquals(1, done.size());
        assertTrue(done.get(0), done.get(0).startsWith("4821 "));

        // the recording's preview: its OTP, then retake or submit
        VideoPreviewFragment preview = new VideoPreviewFragment();
        preview.listener = new VideoPreviewFragment.VideoPreviewListener() {
            public void submitVideo() {
                done.add("submit");
            }

            public void retakeVideo() {
                done.add("retake");
            }
        };
        Bundle p = new Bundle();
        p.putString("filePath", File.createTempFile("rec", ".mp4", host.getCacheDir()).getPath());
        p.putString("otp", "4821");
        p.putString("otp_type", "otp_text");
        preview.setArguments(p);
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, preview).commitNow();
        assertEquals("OTP 4821", preview.prevOtpText.getText().toString());
        shadowOf(preview.videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        preview.retakeVideo.performClick();
        preview.submitVideo.performClick();
        assertEquals(List.of("retake", "submit"), done.subList(1, 3));
    }

    @Test
    public void idCardCapture_croppedToCardShapeAndCompressed() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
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
        Intent result = shadowOf(app.current).getResultIntent();
        File cropped = new File(CropImage.getActivityResult(result).getUri().getPath());
        Bitmap card = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(3200, card.getWidth());
        assertEquals(2000, card.getHeight());
        Bitmap small = BitmapFactory.decodeFile(new TorvenorCompressor(host).compressToFile(cropped).getPath());
        assertEquals(1600, small.getWidth());
        assertEquals(1000, small.getHeight());
    }
}
