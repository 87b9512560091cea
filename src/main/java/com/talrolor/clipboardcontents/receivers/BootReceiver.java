/*
 * Checks the service preference at boot and starts the clipboard service with a boot marker only
 * when that preference is enabled.
 */
package com.talrolor.clipboardcontents.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.services.ClipboardService;

/**
 * Starts the clipboard service after boot; the autostart preference enables or disables this
 * component.
 */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (new AppPreferences(context).isClipboardServiceEnabled()) {
            // The boolean "boot" extra marks this start as coming from this receiver.
            context.startService(new Intent(context, ClipboardService.class).putExtra("boot", true));
        }
    }
}
