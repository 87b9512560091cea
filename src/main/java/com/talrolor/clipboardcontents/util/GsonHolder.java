/*
 * Exposes GsonProvider.GSON under a second name. Both fields refer to the one object, so both
 * serialize with the same settings.
 */
package com.talrolor.clipboardcontents.util;

import com.google.gson.Gson;
import com.talrolor.clipboardcontents.utils.GsonProvider;

/**
 * The Gson used for backups: the same instance as {@link GsonProvider#GSON}, so files stay
 * compatible.
 */
public final class GsonHolder {
    public static final Gson GSON = GsonProvider.GSON;

    private GsonHolder() {
    }
}
