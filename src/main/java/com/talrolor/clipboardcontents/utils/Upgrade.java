/*
 * Persists one verified timestamp in the UPGRADE file in the app's private files directory and
 * caches it in sVerifiedTime, where 0 means none. exists loads the file lazily and reports whether
 * a non-zero time is held, save records only strictly newer times, and delete removes the file and
 * resets the cache; all three lock on the class.
 */
package com.talrolor.clipboardcontents.utils;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class Upgrade {

    private final static String TAG = Upgrade.class.getSimpleName();

    private final static String UPGRADE = "UPGRADE";

    private static long sVerifiedTime = 0;

    public synchronized static boolean exists(Context context) {
        // Zero means both "not loaded" and "absent", so while no time is stored every call checks
        // the file again; an unreadable or malformed file is logged and counts as absent.
        if (sVerifiedTime == 0) {
            final File upgrade = new File(context.getFilesDir(), UPGRADE);
            try {
                if (!upgrade.exists()) {
                    sVerifiedTime = 0L;
                } else {
                    sVerifiedTime = readUpgradeFile(upgrade);
                }
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                Crashlytics.logException(e);
                sVerifiedTime = 0L;
            }
        }
        return sVerifiedTime != 0L;
    }

    public synchronized static void save(Context context, long verifiedTime) {
        // Compares with the cached value, which stays 0 until exists has loaded the file, so any
        // positive time is written before then. E.g. cache 100 and request 90 only logs a warning;
        // if the write throws, the cache keeps its old value.
        if (verifiedTime > sVerifiedTime) {
            final File upgrade = new File(context.getFilesDir(), UPGRADE);
            try {
                writeUpgradeFile(upgrade, verifiedTime);
                sVerifiedTime = verifiedTime;
            } catch (Exception e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                Crashlytics.logException(e);
            }
        } else {
            Crashlytics.log(Log.WARN, TAG, String.format("Requested to save older time; %d vs %d", verifiedTime, sVerifiedTime));
        }
    }

    public synchronized static void delete(Context context) {
        final File upgrade = new File(context.getFilesDir(), UPGRADE);
        if (upgrade.exists()) {
            upgrade.delete();
        }
        sVerifiedTime = 0L;
    }

    private static long readUpgradeFile(File upgrade) throws IOException {
        final RandomAccessFile f = new RandomAccessFile(upgrade, "r");
        final byte[] bytes = new byte[(int) upgrade.length()];
        f.readFully(bytes);
        f.close();
        // The file holds the time as decimal text, e.g. "42" parses to 42L; other content throws
        // NumberFormatException.
        return Long.parseLong(new String(bytes));
    }

    private static void writeUpgradeFile(File upgrade, long time) throws IOException {
        // append is false, so each save replaces the previous value instead of adding to it.
        final FileOutputStream out = new FileOutputStream(upgrade, false);
        out.write(Long.toString(time).getBytes());
        out.close();
    }

}
