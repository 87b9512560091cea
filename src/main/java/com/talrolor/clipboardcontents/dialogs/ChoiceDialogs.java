/*
 * Shows a single-choice dialog that lists ContentAge options by their label strings and reports a
 * newly picked option to a ChoiceListener. The labels are built once, and the initially selected
 * age is found by identity. The click handler compares the tapped index against that initial
 * index, so picking the current option again only closes the dialog.
 */
package com.talrolor.clipboardcontents.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;

public final class ChoiceDialogs {

    public static void showChoice(Context context, CharSequence title,
                                  final ContentAge[] ages, ContentAge initialSelectedAge,
                                  final ChoiceListener listener) {

        // Build labels and find initial selection
        final int checked;
        final String[] labels = new String[ages.length];
        {
            int i = 0;
            // If initialSelectedAge is not in ages, or is null, index 0 stays checked; if it
            // appears more than once, the last match wins.
            int tmpChecked = 0;
            for (int n = ages.length; i < n; i++) {
                labels[i] = context.getString(ages[i].labelRes);
                if (ages[i] == initialSelectedAge) {
                    tmpChecked = i;
                }
            }
            checked = tmpChecked;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title);
        // Single-choice list of the labels with the initial selection checked
        builder.setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Example: with three ages and index 1 checked, tapping index 1 only dismisses,
                // while tapping index 2 calls onChoice(ages[2]).
                if (which != checked) {
                    listener.onChoice(ages[which]);
                }
            }
        });
        // A null listener makes Cancel simply close the dialog.
        builder.setNegativeButton(R.string.button_cancel, null)
                .create().show();
    }
}
