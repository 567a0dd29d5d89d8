/*
 * Holds the host activity and the Uri of the photo being processed, which the crop step both reads
 * from and writes to. The host must call setUri before startCropActivity. It must also route
 * permission results to handlePermissionResult and crop results to handleCropResult.
 */
package com.norvalia.ImagePickerNew;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Photo picking run by {@link PSTempActivity}: asks the storage permission (request 201), lets the
 * subclass start the picker app (request 200), crops the picture (request 69) and returns its Uri
 * as the activity result.
 */
public abstract class PSPickerManager {

    protected Activity activity;
    protected Uri mProcessingPhotoUri;

    public PSPickerManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the activity that later permission, crop, result and finish calls act on.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected abstract void sendToExternalApp();

    public void pickPhotoWithPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            sendToExternalApp();
        else
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
    }

    /**
     * Only the first grant result is read, matching the single permission asked for. An empty
     * array, as on an interrupted request, or a denial finishes the activity with no result set.
     */
    public void handlePermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            sendToExternalApp();
        else
            activity.finish();
    }

    public Uri getImageFile() {
        return mProcessingPhotoUri;
    }

    public void setUri(Uri uri) {
        mProcessingPhotoUri = uri;
    }

    public void startCropActivity() {
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(mProcessingPhotoUri, "image/*");
        crop.putExtra("crop", "true");
        // The output target is the same Uri as the input, so the cropped picture is written over
        // the source.
        crop.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(crop, 69);
    }

    public void handleCropResult(Intent data) {
        // Prefers the Uri the crop app returns and falls back to mProcessingPhotoUri when it
        // returns none; data must not be null here.
        activity.setResult(Activity.RESULT_OK, new Intent().setData(data.getData() != null ? data.getData() : mProcessingPhotoUri));
        activity.finish();
    }
}
