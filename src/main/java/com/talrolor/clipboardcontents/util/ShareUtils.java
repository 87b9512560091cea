/*
 * Shares content text or links through the system send chooser. shareContents joins the contents
 * into one string. shareLinks collects the links of the given views and either shares the single
 * one or lets the user pick in a dialog. Both end in share, which sends plain text with a fixed
 * subject and shows a failure dialog when no app can take it.
 */
package com.talrolor.clipboardcontents.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.FailureDialog;
import com.talrolor.clipboardcontents.dialogs.contents.ShareContentLinksDialog;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.schedule.Joinable;
import com.talrolor.clipboardcontents.views.text.LinkifiableTextView;

import java.util.List;

public final class ShareUtils {

    /**
     * All contents go into one Joinable.Builder sized to their count, and the built result is
     * shared as a single message.
     */
    public static void shareContents(Activity activity, Content... contents) {
        final Joinable.Builder<Content> builder = new Joinable.Builder<>(contents.length);
        // Contents are appended in argument order.
        for (Content content : contents) builder.append(content);
        share(activity, builder.build());
    }

    /**
     * Exactly one link is shared directly. No links or several links open ShareContentLinksDialog
     * instead.
     */
    public static void shareLinks(Activity activity, LinkifiableTextView... views) {
        final List<String> links = LinkifiableTextView.getAllLinks(views);
        // Example: one view holding two links gives a list of size 2, so the dialog opens. Views
        // holding no links also open the dialog, with an empty list.
        if (links.size() == 1) {
            share(activity, links.get(0));
        } else {
            ShareContentLinksDialog.show(activity, links);
        }
    }

    /**
     * When no app can handle the chooser, the exception is reported and a FailureDialog is shown
     * instead of crashing.
     */
    private static void share(Activity activity, String text) {
        try {
            // createChooser wraps the ACTION_SEND intent so the user picks the target app. The
            // text/plain type limits the targets to apps that accept plain text.
            activity.startActivity(
                    Intent.createChooser(
                            new Intent(Intent.ACTION_SEND)
                                    .setType("text/plain")
                                    .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_content_subject))
                                    .putExtra(Intent.EXTRA_TEXT, text)
                            , activity.getString(R.string.share_content_chooser_title)
                    )
            );
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
            new FailureDialog(activity, R.string.failure_share)
                    .show();
        }
    }

    private ShareUtils() {}

}
