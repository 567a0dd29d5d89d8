/*
 * Hosts the image-picking flow as a short-lived screen. It takes the shared picker manager from
 * PSGlobalHolder, registers itself with it, and starts the permission-checked pick only on first
 * creation. Results for the pick (200), crop (69) and permission (201) requests are handed back to
 * that manager, and any non-OK result closes the screen.
 */
package com.norvalia.ImagePickerNew;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PSTempActivity extends AppCompatActivity {
    PSPickerManager pickerManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerManager = PSGlobalHolder.getInstance().getPickerManager();
        if (pickerManager == null) {
            // restored after the process was killed: the picker that started this screen is gone
            finish();
            return;
        }
        pickerManager.setActivity(this);
        // Only on a fresh start, so recreating the activity with saved state does not launch a
        // second picker.
        if (savedInstanceState == null) {
            pickerManager.pickPhotoWithPermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            finish();
            return;
        }

        switch (requestCode){
            // image picked from camera or gallery
            case 200:
                // When the result carries no Uri, the manager's own image file is used instead.
                Uri myUri = data != null && data.getData() != null ? data.getData() : pickerManager.getImageFile();
                pickerManager.setUri(myUri);
                // The Uri must be set first, because cropping reads it from the manager.
                pickerManager.startCropActivity();
                break;
            // crop result
            case 69:
                if(data != null){
                    pickerManager.handleCropResult(data);
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Any other request code just closes the screen.
        if (requestCode == 201) {
            pickerManager.handlePermissionResult(grantResults);
        }else{
            finish();
        }
    }
}
