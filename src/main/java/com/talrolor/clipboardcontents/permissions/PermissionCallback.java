/*
 * A receiver for permission request results, using the same single callback as ActivityCompat's
 * result interface.
 */
package com.talrolor.clipboardcontents.permissions;

import android.support.v4.app.ActivityCompat;

public interface PermissionCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
}
