/*
 * Gives the clipboard, theme and notification helpers of Functions new names. Each method passes
 * its arguments unchanged to one Functions method and returns that method's result. It adds no
 * checks of its own, so null handling and side effects are exactly those of the method it calls.
 */
package com.talrolor.clipboardcontents.util;

import android.app.Activity;
import android.content.Context;

import com.talrolor.clipboardcontents.utils.Functions;

/**
 * Clipboard, theme and notification helpers: the newer names of {@link Functions} (setTheme,
 * getThemeId, setClipboardContents, isContentInClipboard, isTextEmpty, clearNotification).
 */
public final class ClipboardUtils {

    private ClipboardUtils() {
    }

    public static void applyTheme(final Activity activity) {
        Functions.setTheme(activity);
    }

    public static int getThemeResourceId(final Context context) {
        return Functions.getThemeId(context);
    }

    public static void copyToClipboard(final Context context, final Object content) {
        Functions.setClipboardContents(context, content);
    }

    /**
     * The comparison is whatever Functions.isContentInClipboard does; no trimming or case change
     * happens here.
     */
    public static boolean isClipboardContent(final Context context, final String targetContent) {
        return Functions.isContentInClipboard(context, targetContent);
    }

    public static boolean isBlank(final String text) {
        return Functions.isTextEmpty(text);
    }

    public static void cancelNotifications(final Context context) {
        Functions.clearNotification(context);
    }
}
