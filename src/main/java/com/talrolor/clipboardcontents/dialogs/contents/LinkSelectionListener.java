/*
 * Records each checkbox toggle of a multi-choice list into the given array by item position, so
 * another handler can read the choices later. The array needs one slot per list item, or onClick
 * throws.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.DialogInterface;

public final class LinkSelectionListener implements DialogInterface.OnMultiChoiceClickListener {
    final boolean[] selected;

    public LinkSelectionListener(boolean[] selected) {
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }
}
