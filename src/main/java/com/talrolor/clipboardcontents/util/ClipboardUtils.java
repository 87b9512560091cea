package com.talrolor.clipboardcontents.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.AppPreferences;

/**
 * Clipboard, theme and notification helpers: the current form of utils/Functions (setTheme,
 * getThemeId, setClipboardContents, isContentInClipboard, isTextEmpty, clearNotification) for
 * API 14 and later, reading the theme from {@link AppPreferences}.
 */
public final class ClipboardUtils {
    private static final String TAG = ClipboardUtils.class.getSimpleName();

    private ClipboardUtils() {
    }

    /**
     * Applies the theme named in preferences; without one the activity keeps its own theme.
     */
    public static void applyTheme(final Activity activity) {
        final int themeId = getThemeResourceId(activity);
        if (themeId > 0) {
            activity.setTheme(themeId);
        } else {
            Log.w(TAG, "Failed to set theme due to resource id: " + themeId);
        }
    }

    /**
     * The theme preference holds an R.style field name; -1 when no such style exists.
     */
    public static int getThemeResourceId(final Context context) {
        final AppPreferences prefs = new AppPreferences(context);
        final String theme = prefs.getString(prefs.getResourceString(R.string.preferences_theme),
                prefs.getResourceString(R.string.preferences_theme_default));
        try {
            return R.style.class.getField(theme).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            CrashReporter.logException(e);
            return -1;
        }
    }

    /**
     * Text becomes a plain-text clip (blank text empties the clipboard), an Intent an intent clip
     * and a Uri a raw-URI clip.
     */
    public static void copyToClipboard(final Context context, final Object content) {
        ClipData clip = null;
        if (content instanceof CharSequence) {
            clip = ClipData.newPlainText("clipboard", isBlank(content.toString()) ? "" : (CharSequence) content);
        } else if (content instanceof Intent) {
            clip = ClipData.newIntent("clipboard", (Intent) content);
        } else if (content instanceof Uri) {
            clip = ClipData.newRawUri("clipboard", (Uri) content);
        } else {
            Log.w(TAG, "Unhandled content type: " + content);
        }
        if (clip != null) {
            try {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
            } catch (NullPointerException e) {
                CrashReporter.logException(e);
                Toast.makeText(context, R.string.advanced_notification_access_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Compares the first item of the primary clip, also as plain and coerced text.
     */
    public static boolean isClipboardContent(final Context context, final String targetContent) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData primaryClip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (primaryClip == null || primaryClip.getItemCount() == 0 || targetContent == null) {
            return false;
        }
        final ClipData.Item item = primaryClip.getItemAt(0);
        final CharSequence coerced = item.coerceToText(context);
        return (item.getText() != null && item.getText().toString().equals(targetContent))
                || (coerced != null && coerced.toString().equals(targetContent));
    }

    /**
     * Only space characters are stripped: "   " is blank, "\n" is not.
     */
    public static boolean isBlank(final String text) {
        return text == null || text.replaceAll(" ", "").equals("");
    }

    /**
     * Removes every notification this app posted.
     */
    public static void cancelNotifications(final Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
