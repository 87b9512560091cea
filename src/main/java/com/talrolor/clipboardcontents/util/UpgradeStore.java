/*
 * Reads and writes the stored upgrade through Upgrade. checkUpgrade reports whether one exists,
 * and saveUpgrade stores the verified time it is given.
 */
package com.talrolor.clipboardcontents.util;

import android.content.Context;

import com.talrolor.clipboardcontents.utils.Upgrade;

/**
 * The stored upgrade (the newer name of {@link Upgrade}, which keeps the verified purchase time).
 */
public final class UpgradeStore {

    private UpgradeStore() {}

    public static boolean checkUpgrade(Context context) {
        return Upgrade.exists(context);
    }

    public static void saveUpgrade(Context context, long verifiedTime) {
        Upgrade.save(context, verifiedTime);
    }
}
