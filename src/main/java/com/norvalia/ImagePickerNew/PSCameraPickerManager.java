/*
 * Camera variant of the picker: it asks an external camera app to write a photo to a new file and
 * launches it for a result that PSTempActivity handles.
 */
package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class PSCameraPickerManager extends PSPickerManager{
    public PSCameraPickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Named by the current milliseconds, so each capture gets a new file in the public DCIM
        // folder.
        final File mPhotoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis()+".jpg");
        // Content Uri from the FileProvider whose authority is the package name plus .provider; it
        // is kept in the inherited field for use after the camera returns.
        mProcessingPhotoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", mPhotoFile);

        mProcessingPhotoUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", mPhotoFile);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mProcessingPhotoUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // 200: camera request code, handled in PSTempActivity
        activity.startActivityForResult(intent, 200);
    }
}
