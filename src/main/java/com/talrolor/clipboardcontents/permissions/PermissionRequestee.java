/*
 * Marks a type that receives permission request results through the support library callback.
 */
package com.talrolor.clipboardcontents.permissions;

import android.support.v4.app.ActivityCompat;

public interface PermissionRequestee extends ActivityCompat.OnRequestPermissionsResultCallback {
}
