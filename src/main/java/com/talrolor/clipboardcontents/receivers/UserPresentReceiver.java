/*
 * Turns screen-off and user-present broadcasts into a start of the clipboard service that carries
 * one boolean extra.
 */
package com.talrolor.clipboardcontents.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrolor.clipboardcontents.services.ClipboardService;

/**
 * Registered by the clipboard service at runtime: collection stops when the screen goes off and
 * starts again when the user is present.
 */
public final class UserPresentReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Any other action is ignored and does not start the service.
        if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            // The extra is true for user present and false for screen off.
            context.startService(new Intent(context, ClipboardService.class)
                    .putExtra("screen_state", Intent.ACTION_USER_PRESENT.equals(action)));
        }
    }
}
