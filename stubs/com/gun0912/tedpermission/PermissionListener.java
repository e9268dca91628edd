// Stand-in for TedPermission 2.x's PermissionListener (the library is not served by any registry here).
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
