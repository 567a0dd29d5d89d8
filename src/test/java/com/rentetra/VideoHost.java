package com.rentetra;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.VideoCapture;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.video.capture.VideoCaptureFragment;
import app.video.capture.VideoPreviewFragment;

/** The host app's part in starting the video capture (app.video.capture is made for a host app; nothing in the tree starts
 *  it): a plain activity that shows VideoCaptureFragment with the arguments its callers pass (OTP 4821 shown as text, face
 *  detection, 5 seconds), the recording's preview once it is saved, the capture again on retake, the saved recording on submit. */
public class VideoHost extends AppCompatActivity implements VideoCaptureFragment.VideoCaptureListener, VideoPreviewFragment.VideoPreviewListener {
    /**
     * Path of the last saved recording. Only onVideoComplete sets it, and submitVideo reads it.
     */
    String saved;

    /**
     * Built on the Robolectric test application, so it only works under Robolectric.
     */
    public static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), VideoHost.class);
    }

    @Override
    public void onAttachedToWindow() {   // once shown: the capture's preview reads the display it is on
        super.onAttachedToWindow();
        capture();
    }

    /**
     * Builds a new capture fragment every time. This runs on first attachment and again on each
     * retake.
     */
    void capture() {
        VideoCaptureFragment video = new VideoCaptureFragment();
        video.listener = this;
        Bundle args = new Bundle();
        for (String k : new String[]{"instruction_message", "otpTextMessage", "otpAudioMessage", "subType", "preFaceDetectMessageTwo"}) args.putString(k, "");
        args.putString("detection_type", "Face_Detection");
        args.putString("otp", "4821");
        args.putString("type", "otp_text");
        args.putString("preFaceDetectMessageOne", "Keep your face in the frame");
        args.putInt("video_length", 5);
        video.setArguments(args);
        // Replacing on android.R.id.content swaps out whatever is shown, so a retake drops the
        // preview.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, video).commit();
    }

    public void onPermissionsCheck(boolean granted) {
    }

    public void onVideoError(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void onVideoComplete(VideoCapture.OutputFileResults results, String otp, String otpType, boolean interrupted) {
        // Only the path is kept, because submitVideo opens it as a plain File.
        saved = results.getSavedUri().getPath();
        VideoPreviewFragment preview = new VideoPreviewFragment();
        preview.listener = this;
        Bundle p = new Bundle();
        p.putString("filePath", saved);
        p.putString("otp", otp);
        p.putString("otp_type", otpType);
        preview.setArguments(p);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, preview).commit();
    }

    public void retakeVideo() {
        capture();
    }

    public void submitVideo() {
        try {
            Toast.makeText(this, "Recording saved: " + saved + " (" + new String(Files.readAllBytes(new File(saved).toPath())) + ")", Toast.LENGTH_LONG).show();
        } catch (java.io.IOException e) {
            // A failed read only shows a toast; the result is still set and the activity still
            // finishes.
            onVideoError(e.getMessage());
        }
        // The caller gets the path under "filePath", the same key the preview was given.
        setResult(RESULT_OK, new Intent().putExtra("filePath", saved));
        finish();
    }
}
