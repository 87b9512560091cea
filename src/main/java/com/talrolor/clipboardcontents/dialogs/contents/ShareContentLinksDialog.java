/*
 * Builds and shows a multi-choice AlertDialog listing the given links, with the first one
 * pre-checked. A boolean array shared by both listeners records the checked rows. The share button
 * joins the checked links with spaces and passes the result to a system chooser as a plain-text
 * send. Choosing nothing shows a hint toast instead, and a missing target app is logged to
 * Crashlytics and reported in a FailureDialog.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.common.collect.Iterables;
import com.google.common.primitives.Booleans;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.FailureDialog;

import java.util.List;

/**
 * Checkbox selected alert for sharing content links, using an
 * Intent chooser.
 */
public final class ShareContentLinksDialog {
    /**
     * Holds only static members and cannot be instantiated from outside.
     */
    private ShareContentLinksDialog() {}

    private static final char SEP = ' ';

    /**
     * Shows this alert dialog; the checked links are combined into a
     * string, which is then sent to an Intent chooser.
     */
    public static void show(final Context context, final List<String> links) {
        // The same array serves as the dialog's initial state and as the live selection, updated
        // by the item listener below. With an empty list, nothing is pre-checked and any share
        // attempt ends in the hint toast.
        final boolean[] checked = new boolean[links.size()];
        if (checked.length > 0) checked[0] = true; // default check the first one
        new AlertDialog.Builder(context)
                .setTitle(R.string.d_share_title)
                .setMultiChoiceItems(
                        Iterables.toArray(links, String.class),
                        checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setNegativeButton(
                        R.string.cancel,
                        null)
                .setPositiveButton(
                        R.string.share,
                        new DialogInterface.OnClickListener() {
                            @Override public final void onClick(DialogInterface dialog, int which) {
                                // The dialog still closes after this branch, since the builder's
                                // positive button dismisses on click.
                                if(Booleans.countTrue(checked) <= 0) {
                                    Toast.makeText(context, R.string.hint_share_choose, Toast.LENGTH_LONG).show();
                                } else {
                                    final StringBuilder builder = new StringBuilder();
                                    for(int i = 0; i<checked.length; i++) {
                                        if(checked[i]) {
                                            builder.append(links.get(i)).append(SEP);
                                        }
                                    }
                                    // Removes the trailing separator: for links a, b, c with a and
                                    // c checked, the builder holds "a c " and becomes "a c". The
                                    // count check above guarantees at least one append, so the
                                    // length is never zero here.
                                    builder.delete(builder.length()-1, builder.length());

                                    final Intent share = new Intent(Intent.ACTION_SEND)
                                            .setType("text/plain")
                                            .putExtra(
                                                    Intent.EXTRA_SUBJECT,
                                                    context.getString(R.string.app_name))
                                            .putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    builder.toString());

                                    try {
                                        context.startActivity(
                                                Intent.createChooser(
                                                        share,
                                                        context.getString(R.string.share_title)));
                                    } catch (ActivityNotFoundException ex) {
                                        // Thrown when no app can handle the chooser intent; it is
                                        // recorded without crashing, and the user sees a failure
                                        // dialog.
                                        Crashlytics.logException(ex);
                                        new FailureDialog(context,
                                                R.string.fatal_noapps_selection).show();
                                    }
                                }
                            }
                        })
                .create()
                .show();
    }
}
