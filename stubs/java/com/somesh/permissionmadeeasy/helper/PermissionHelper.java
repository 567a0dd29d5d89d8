// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy), not served by any registry: asks through ActivityCompat.requestPermissions; the answer goes to the activity's onRequestPermissionsResult.
package com.somesh.permissionmadeeasy.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.util.ArrayList;

public class PermissionHelper {

    private final Builder builder;

    private PermissionHelper(Builder builder) {
        this.builder = builder;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** Reports at once when everything is granted; otherwise shows the rationale if Android asks for one, then requests. */
    public void requestPermissions() {
        final Activity activity = builder.activity;
        ArrayList<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (Permission permission : builder.permissions) {
            String name = permission.getManifestName();
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            }
        }
        if (missing.isEmpty()) {
            ArrayList<String> granted = new ArrayList<>();
            for (Permission permission : builder.permissions) {
                granted.add(permission.getManifestName());
            }
            builder.listener.onPermissionsGranted(builder.requestCode, granted);
            return;
        }
        final String[] ask = missing.toArray(new String[0]);
        if (rationale && builder.rationalMessage != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(builder.rationalMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, ask, builder.requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, ask, builder.requestCode);
        }
    }

    public static class Builder {
        private Activity activity;
        private int requestCode;
        private PermissionListener listener;
        private Permission[] permissions = new Permission[0];
        private String rationalMessage;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setPermissionResultCallback(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder askFor(Permission... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder rationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public PermissionHelper build() {
            return new PermissionHelper(this);
        }
    }
}
