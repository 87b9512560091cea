package com.talrolor.clipboardcontents.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;

/**
 * Utility class to display an AlertDialog to change the age for a profile
 * <br/><br/>
 * Methods:<br/>
 * <ul>
 *     <li>{@link #show(Context, int, ContentAge[], ContentAge, OnChangedAgeListener)} Convenience method to use a string resource as title</li>
 *     <li>{@link #show(Context, CharSequence, ContentAge[], ContentAge, OnChangedAgeListener)} Display the dialog</li>
 * </ul>
 */
public final class ChangeAgeDialog {

    /**
     * Convenience method to use a string resource as title
     * @see #show(Context, CharSequence, ContentAge[], ContentAge, OnChangedAgeListener)
     *
     * @param context   the context
     * @param titleRes  string resource
     * @param ages      age options
     * @param current   the currently selected age (will be checked by default)
     * @param listener  listener to be notified of changes
     */
    public static void show(Context context, @StringRes int titleRes, ContentAge[] ages, ContentAge current,
                            OnChangedAgeListener listener) {
        show(context, context.getString(titleRes), ages, current, listener);
    }

    /**
     * Display the dialog
     *
     * @param context   the context
     * @param title     the title
     * @param ages      age options
     * @param current   the currently selected age (will be checked by default)
     * @param listener  listener to be notified of changes
     */
	public static void show(Context context, final CharSequence title, final ContentAge[] ages,
                            ContentAge current, final OnChangedAgeListener listener) {

        String[] items = new String[ages.length];
        // If current is not among ages, the first option is preselected. Picking that option is
        // then treated as no change, and no callback is made.
        int checked = 0;
        for (int i = 0; i < ages.length; i++) {
            // Each title must be a string resource id.
            items[i] = context.getString(ages[i].labelRes);

            // Options are matched by reference with ==, not with equals().
            if (ages[i] == current) {
                checked = i;
            }
        }

        // Needs to be accessed from anonymous class
        final int finalChecked = checked;

        new AlertDialog.Builder(context)
        .setTitle(title)
        .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int index) {
                // Every tap closes the dialog, so a single tap is the whole choice.
                dialog.dismiss();

                // Re-picking the preselected entry closes the dialog without notifying the
                // listener.
                if (index == finalChecked) {
                    return;
                }

                listener.onChanged(ages[index]);
            }
        })
        .setNegativeButton(R.string.cancel, null)
        .create()
        .show();
	}

	// Prevent instantiation
	private ChangeAgeDialog() {}
}
