/*
 * Sends a caught throwable to Crashlytics.logException so it is reported without being rethrown.
 */
package com.talrolor.clipboardcontents.util;

import com.crashlytics.android.Crashlytics;

/**
 * Reports a caught exception to the crash service.
 */
public final class CrashReporter {
    private CrashReporter() {
    }

    public static void logException(final Throwable throwable) {
        Crashlytics.logException(throwable);
    }
}
