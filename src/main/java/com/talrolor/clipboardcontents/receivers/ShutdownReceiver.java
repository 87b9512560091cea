/*
 * Forwards every broadcast it receives to the clipboard service as a start that carries the
 * shutdown flag.
 */
package com.talrolor.clipboardcontents.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrolor.clipboardcontents.services.ClipboardService;

/**
 * Tells the clipboard service that the device shuts down, so it marks the current clip for
 * restoring; the restore preference enables or disables this component.
 */
public final class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The action is not checked, so any broadcast this receiver is registered for triggers the
        // start.
        context.startService(new Intent(context, ClipboardService.class).putExtra("shutdown", true));
    }
}
