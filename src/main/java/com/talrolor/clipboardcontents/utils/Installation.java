/*
 * Gives each installation a stable random identifier. The first call to id writes a fresh UUID
 * into the INSTALLATION file in the app's private files directory if it is absent, then reads it
 * back and caches it in sID so later calls skip the disk. The class lock stops concurrent first
 * calls in one process from each writing an id.
 */
package com.talrolor.clipboardcontents.utils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class Installation {

    private final static String TAG = Installation.class.getSimpleName();

    private final static String INSTALLATION = "INSTALLATION";

    private static String sID = null;

    public synchronized static String id(Context context) {
        if (sID == null) {
            final File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                Crashlytics.logException(e);
                // On failure null is returned and sID stays null, so the next call retries;
                // callers must handle a null id.
                return null;
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        final RandomAccessFile f = new RandomAccessFile(installation, "r");
        final byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Returns the whole file as text in the platform default charset; the UUID is ASCII, so
        // the written id reads back unchanged.
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        final FileOutputStream out = new FileOutputStream(installation);
        final String id = UUID.randomUUID().toString();
        try {
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }

}
