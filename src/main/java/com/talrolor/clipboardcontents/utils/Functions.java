/*
 * Shared static helpers for theming, the persistent status notification and the system clipboard.
 * The theme id comes from reflecting the stored style name into R.style, and setTheme applies it
 * only when that lookup gives a positive id. changeNotification rebuilds the whole notification on
 * each call from the given clipboard text and the stored Content history, and clearNotification
 * removes it. Clipboard reads and writes branch on isAPI11AndNewer between the text-only
 * android.text.ClipboardManager and the ClipData-based manager, with isTextEmpty as the shared
 * blank test.
 */
package com.talrolor.clipboardcontents.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.ContentActivity;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.PreferencesHelper;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

public final class Functions {

    private static final String TAG = Functions.class.getSimpleName();

    /**
     * Chooses the ticker text that changeNotification sets; NONE leaves the ticker unset.
     */
    public enum TickerType {
        NONE,
        CONTENTS,
        COLLECTION_STARTED,
        NOTIFICATION_STARTED
    }

    private Functions() { }

    /**
     * getThemeId returns -1 on any lookup failure, and valid resource ids are positive, so a
     * failed lookup only logs a warning and leaves the activity's current theme in place.
     */
    public static void setTheme(Activity activity) {
        int themeId = getThemeId(activity);
        if (themeId > 0) {
            activity.setTheme(themeId);
        } else {
            Crashlytics.log(Log.WARN, TAG, "Failed to set theme due to resource id: " + themeId);
        }
    }

    /**
     * Looks up the public static field of R.style whose name equals the stored theme string, so
     * the preference must match a style name exactly; a missing field or access failure is
     * reported to Crashlytics and yields -1.
     */
    public static int getThemeId(Context context) {
        final String theme = new PreferencesHelper(context).getTheme();
        int resourceId = -1;
        try {
            Field field = R.style.class.getField(theme);
            resourceId = field.getInt(null);
        } catch (NoSuchFieldException e) {
            Crashlytics.logException(e);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
        }
        return resourceId;
    }

    /**
     * Posts under the fixed id 1, so each call replaces the previous notification instead of
     * adding one. content may be null or blank; time must be non-null for setWhen, and tickerType
     * must be non-null because switching on a null enum throws.
     */
    public static void changeNotification(Context context, String content, Date time, TickerType tickerType) {
        final PreferencesHelper prefs = new PreferencesHelper(context);
        final PendingIntent open = PendingIntent.getActivity(context, 0, HomeActivity.createHomeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        // Below API 11 the collapsed text also embeds the total stored count; from API 11 it is
        // the content alone, or the lines-style empty message when content is blank.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_status_notification)
                .setWhen(time.getTime())
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(isTextEmpty(content) ?
                        !Functions.isAPI11AndNewer() ?
                                context.getString(R.string.notification_empty_contents, Content.countAll(context)) :
                                context.getString(R.string.notification_empty_contents_lines)
                        :
                        !Functions.isAPI11AndNewer() ?
                                context.getString(R.string.notification_latest_contents, content, Content.countAll(context)) : content
                )
                .setNumber(Content.countRecent(context))
                .setContentIntent(open);
        // Lockscreen visibility follows the preference: public shows the contents, private lets
        // the system hide them.
        builder.setVisibility(prefs.isNotificationLockscreenContentsEnabled() ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_PRIVATE);
        builder.addAction(R.drawable.ic_notification_add, context.getString(R.string.notification_action_add), PendingIntent.getActivity(context, 0, ContentActivity.newContentIntent(context), PendingIntent.FLAG_UPDATE_CURRENT));
        // The star action opens a stored record, so it is offered only for non-blank content and
        // targets the Content found by that exact text.
        if (!isTextEmpty(content)) {
            builder.addAction(R.drawable.ic_notification_star, context.getString(R.string.notification_action_star), PendingIntent.getActivity(context, 0, ContentActivity.detailsIntent(context, Content.findByText(context, content), true), PendingIntent.FLAG_UPDATE_CURRENT));
        }
        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        final List<Content> recentContents = Content.getRecent(context);
        // The no-contents title is used only when the recent history and the current clipboard
        // text are both empty.
        style.setBigContentTitle(recentContents.size() == 0 && isTextEmpty(content) ?
                context.getString(R.string.notification_title_no_contents) :
                context.getString(R.string.notification_title_contents));
        // At most five recent entries are listed, e.g. with eight recent items only the first five
        // from getRecent appear; an entry exactly equal to content is bolded over its full length
        // to mark the current clipboard item.
        for (int i = 0; i < Math.min(recentContents.size(), 5); i++) {
            final String text = recentContents.get(i).getContent();
            if (text.equals(content)) {
                final SpannableStringBuilder sb = new SpannableStringBuilder(text);
                sb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(), 0);
                style.addLine(sb);
            } else {
                style.addLine(text);
            }
        }
        builder.setStyle(style);
        // default is reachable only if TickerType gains a constant without a case here; it logs
        // and posts without a ticker.
        switch (tickerType) {
            case NONE:
                break;
            case CONTENTS:
                builder.setTicker(isTextEmpty(content) ?
                        context.getString(R.string.notification_ticker_empty_contents) :
                        context.getString(R.string.notification_latest_contents_lines, content));
                break;
            case COLLECTION_STARTED:
                builder.setTicker(context.getString(R.string.notification_started));
                break;
            case NOTIFICATION_STARTED:
                builder.setTicker(context.getString(R.string.notification_started_recovered));
                break;
            default:
                Log.w(TAG, "Unknown ticker enum: " + tickerType.name());
                break;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
    }

    /**
     * cancelAll removes every notification this app has posted, not only id 1.
     */
    public static void clearNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Below API 11 only text can be set; any other type throws UnsupportedOperationException, so
     * Intent or Uri contents need API 11 or newer.
     */
    public static void setClipboardContents(Context context, Object content) {
        if (!isAPI11AndNewer()) {
            if (content instanceof CharSequence || content instanceof String) {
                final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                final String contentAsString = content instanceof CharSequence ? ((CharSequence) content).toString() : (String) content;
                // Text of only spaces is normalised to an empty string, e.g. "   " is stored as
                // "".
                if (isTextEmpty(contentAsString)) {
                    clipboard.setText("");
                } else {
                    clipboard.setText((CharSequence) content);
                }
            } else {
                throw new UnsupportedOperationException("Cannot set non-string contents for clipboard in API " + Build.VERSION.SDK_INT);
            }
        } else {
            setClipboardContentsSDK11(context, content);
        }
    }

    /**
     * Wraps content in a ClipData labelled "clipboard": text via newPlainText with the same
     * blank-to-empty normalisation as the legacy path, Intent via newIntent, Uri via newRawUri;
     * any other type is logged and leaves clip null.
     */
    @TargetApi(11)
    private static void setClipboardContentsSDK11(Context context, Object content) {
        ClipData clip = null;
        if (content instanceof CharSequence || content instanceof String) {
            final boolean isEmpty;
            if (content instanceof CharSequence) {
                isEmpty = isTextEmpty(((CharSequence) content).toString());
            } else if (content instanceof String) {
                isEmpty = isTextEmpty((String) content);
            } else {
                isEmpty = false;
            }
            if (isEmpty) {
                clip = ClipData.newPlainText("clipboard", "");
            } else {
                clip = ClipData.newPlainText("clipboard", (CharSequence) content);
            }
        } else if (content instanceof Intent) {
            clip = ClipData.newIntent("clipboard", (Intent) content);
        } else if (content instanceof Uri) {
            clip = ClipData.newRawUri("clipboard", (Uri) content);
        } else {
            Log.w(TAG, "Unhandled content type: " + content.getClass().toString());
        }
        if (clip == null) {
            ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(null);
        } else {
            // A NullPointerException from setPrimaryClip is not rethrown: it is logged to
            // Crashlytics and the user sees the access-denied toast.
            try {
                ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);
            } catch (NullPointerException e) {
                Crashlytics.log(Log.ERROR, TAG, e.getMessage());
                Crashlytics.logException(e);
                Toast.makeText(context, R.string.advanced_notification_access_denied, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Compares both the returned CharSequence and its toString, since a styled CharSequence need
     * not equal a String with the same characters; no clipboard text gives false.
     */
    public static boolean isContentInClipboard(Context context, String targetContent) {
        if (!isAPI11AndNewer()) {
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // An empty clipboard returns no text
            return clipboard.getText() != null
                    && (clipboard.getText().equals(targetContent) || clipboard.getText().toString().equals(targetContent));
        } else {
            return isContentInClipboardSDK11(context, targetContent);
        }
    }

    /**
     * Checks only the first item of the primary clip and returns true on the first representation
     * equal to targetContent: Intent, Uri, text as returned and as a String, then coerceToText
     * both ways. A null targetContent or missing item gives false, and a missing clip or manager
     * also logs a warning.
     */
    @TargetApi(11)
    private static boolean isContentInClipboardSDK11(Context context, String targetContent) {
        final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            final ClipData primaryClip = clipboard.getPrimaryClip();
            if (primaryClip != null) {
                final ClipData.Item clipboardItem = primaryClip.getItemAt(0);
                if (clipboardItem != null && targetContent != null) {
                    if (clipboardItem.getIntent() != null && clipboardItem.getIntent().equals(targetContent)) {
                        return true;
                    } else if (clipboardItem.getUri() != null && clipboardItem.getUri().equals(targetContent)) {
                        return true;
                    } else if (clipboardItem.getText() != null && clipboardItem.getText().equals(targetContent)) {
                        return true;
                    } else if (clipboardItem.getText() != null && clipboardItem.getText().toString().equals(targetContent)) {
                        return true;
                    } else if (clipboardItem.coerceToText(context) != null && clipboardItem.coerceToText(context).equals(targetContent)) {
                        return true;
                    } else if (clipboardItem.coerceToText(context) != null && clipboardItem.coerceToText(context).toString().equals(targetContent)) {
                        return true;
                    }
                }
            } else {
                Log.w(TAG, "Failed to get PrimaryClip");
            }
        } else {
            Log.w(TAG, "Failed to get ClipboardManager");
        }
        return false;
    }

    /**
     * HONEYCOMB is API 11; this gate picks the legacy or ClipData clipboard path throughout the
     * class.
     */
    public static boolean isAPI11AndNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * True on API 18 exactly, not on later versions.
     */
    public static boolean isAPI18() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Only the space character is stripped before the test, so null, "" and "   " count as empty
     * while a lone tab or newline does not.
     */
    public static boolean isTextEmpty(String text) {
        return text == null || text.replaceAll(" ", "").equals("");
    }

}
