/*
 * Requests runtime permissions for an activity and routes each result back to the callback that
 * asked for it. requestPermission runs onGranted immediately if the permission is already held.
 * Otherwise it may first show a rationale dialog, then records the callback in pendingRequests
 * under its request code and asks the system. The activity must forward its
 * onRequestPermissionsResult to this manager, which removes the pending entry and passes the
 * result on.
 */
package com.talrolor.clipboardcontents.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.talrolor.clipboardcontents.R;

import java.util.HashMap;
import java.util.Map;

public final class PermissionManager implements PermissionCallback, PermissionRequester {
    /**
     * Holds at most one waiting callback per request code. Each entry is removed when its result
     * arrives.
     */
    final Map<Integer, PermissionCallback> pendingRequests = new HashMap<>();

    final Activity activity;

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public final void requestPermission(final PermissionCallback callback,
                                        final int permissionMessageId,
                                        final String permission,
                                        final int requestCode,
                                        final Runnable onGranted) {
        // onGranted runs only in the already-granted case. When the user grants later, only the
        // callback is told.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(activity)
                        .setMessage(permissionMessageId)
                        .setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener()
                        {
                            // The callback is registered and the request made only if the user
                            // taps continue. Closing the dialog any other way leaves no pending
                            // entry.
                            public final void onClick(DialogInterface dialog, int which)
                            {
                                // put returns the previous value, so a non-null result means this
                                // code is already waiting. The new callback has already replaced
                                // the old one when the exception is thrown.
                                if (pendingRequests.put(requestCode, callback) != null)
                                {
                                    throw new RuntimeException("Requestee is already present");
                                }
                                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                            }
                        })
                        .show();
            } else {
                // No explanation needed, we can request the permission.
                if (pendingRequests.put(requestCode, callback) != null) {
                    throw new RuntimeException("Requestee is already present");
                }
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            onGranted.run();
        }
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry frees the request code for reuse by a later request.
        PermissionCallback callback = pendingRequests.remove(requestCode);
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
