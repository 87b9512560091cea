/*
 * A dialog button handler that joins the links whose flags are set into one space-separated string
 * and offers it through a share chooser. With nothing selected it shows a toast and stops. If no
 * activity can handle the chooser, it reports the exception and shows a failure dialog.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.FailureDialog;
import com.talrolor.clipboardcontents.util.CrashReporter;

import java.util.List;

public final class ShareLinksListener implements DialogInterface.OnClickListener {
    final boolean[] selected;
    final Context context;
    /**
     * A raw List matched to selected by index; each selected index must hold a String, or the cast
     * below throws.
     */
    final List links;

    public ShareLinksListener(boolean[] selected, Context context, List links) {
        this.selected = selected;
        this.context = context;
        this.links = links;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Count the number of selected links
        int linkCount = 0;
        for (boolean linkSelected : selected) {
            if (linkSelected) {
                linkCount++;
            }
        }

        // This early return also keeps the builder non-empty, so deleting the last character below
        // never uses a negative index.
        if (linkCount == 0) {
            Toast.makeText(context, R.string.toast_share_links_not_selected, Toast.LENGTH_LONG).show();
            return;
        }

        // Gather selected links and separate each one with a space
        StringBuilder linkBuilder = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                linkBuilder.append((String) links.get(i)).append(' ');
            }
        }
        // Remove unnecessarily added space at the end
        linkBuilder.delete(linkBuilder.length() - 1, linkBuilder.length());

        // Start a chooser for sharing the selected links
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
                .putExtra(Intent.EXTRA_TEXT, linkBuilder.toString());
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.contents_share_title)));
        } catch (ActivityNotFoundException ex) {
            CrashReporter.logException(ex);

            new FailureDialog(context, R.string.dialog_failure_share_content).show();
        }
    }
}
