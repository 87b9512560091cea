/*
 * An uncaught-exception handler that saves a crash flag in AppPreferences and then passes the same
 * thread and throwable to the handler it wraps.
 */
package com.talrolor.clipboardcontents.util;

import android.content.Context;

import com.talrolor.clipboardcontents.preferences.AppPreferences;

/**
 * Records that the app crashed, then hands the crash on to the previous handler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(final Context context, final Thread.UncaughtExceptionHandler previous) {
        // Keeping the application context means the handler, which outlives any screen, holds no
        // Activity.
        this.context = context.getApplicationContext();
        this.previous = previous;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        new AppPreferences(context).setCrashDetected(true);
        // With no previous handler, the exception goes no further once the flag is saved.
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
