// Stand-in for PermissionMadeEasy (com.somesh.permissionmadeeasy), not served by any registry: result callback of PermissionHelper.
package com.somesh.permissionmadeeasy.intefaces;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList);

    void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissionList);
}
