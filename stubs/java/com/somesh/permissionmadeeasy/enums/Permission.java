// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy), not served by any registry: the permissions the callers ask for.
package com.somesh.permissionmadeeasy.enums;

import android.Manifest;

public enum Permission {
    CAMERA(Manifest.permission.CAMERA);

    private final String manifestName;

    Permission(String manifestName) {
        this.manifestName = manifestName;
    }

    public String getManifestName() {
        return manifestName;
    }
}
