/*
 * Returns, unchanged, the id that Installation.id gives for the context.
 */
package com.talrolor.clipboardcontents.util;

import android.content.Context;

import com.talrolor.clipboardcontents.utils.Installation;

/**
 * The random id of this installation, kept by {@link Installation}.
 */
public final class InstallationId {
    private InstallationId() {
    }

    public static String getInstallationId(final Context context) {
        return Installation.id(context);
    }
}
