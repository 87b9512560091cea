/*
 * Requests a runtime permission for an Activity and sends the result back to the callback that
 * asked for it. If the permission is already held, onAllowed runs at once. Otherwise the callback
 * is registered under its request code and the system is asked, after a rationale dialog when one
 * is due. A result reaches that callback only when onRequestPermissionsResult here is called,
 * which removes the callback for that code and passes the result on.
 */
package com.talrolor.clipboardcontents.permissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.common.collect.Maps;

import java.util.Map;

public final class PermissionRequesterDelegate implements PermissionRequestee, PermissionRequester {

    final Activity activity;
    /**
     * Callbacks waiting for a result, keyed by request code; at most one may wait per code.
     */
    final Map<Integer, PermissionCallback> requestees = Maps.newHashMap();

    public PermissionRequesterDelegate(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void requestPermission(PermissionCallback requestee, @StringRes int rationaleMessage, String permission, int requestCode,
                                        Runnable onAllowed) {
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, the callback is registered and the request sent only after
            // the positive button is clicked; closing the dialog any other way registers nothing
            // and requests nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {

                new AlertDialog.Builder(activity)
                        .setMessage(rationaleMessage)
                        .setPositiveButton(2131165226, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A second request under a code that is still waiting throws
                                // instead of replacing the first callback.
                                if (requestees.put(requestCode, requestee) != null)
                                    throw new RuntimeException("Requestee is already present");
                                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                            }
                        })
                        .show();

            } else {
                if (requestees.put(requestCode, requestee) != null)
                    throw new RuntimeException("Requestee is already present");
                ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
            }
        } else {
            // Already granted: onAllowed runs synchronously, and the callback is neither
            // registered nor called.
            onAllowed.run();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The callback is removed before it is called, so its code can be requested again, even
        // from inside the callback.
        requestees.remove(requestCode).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
