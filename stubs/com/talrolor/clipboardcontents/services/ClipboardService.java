// Temporary stand-in for src/main/java/.../services/ClipboardService.java while that file is out of the build
// (HomeActivity starts it when the clipboard service is enabled): delete this file when ClipboardService comes into the build.
package com.talrolor.clipboardcontents.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ClipboardService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
