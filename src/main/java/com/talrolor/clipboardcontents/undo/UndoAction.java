package com.talrolor.clipboardcontents.undo;

import android.support.design.widget.Snackbar;

import com.talrolor.clipboardcontents.R;

/**
 * An action that corresponds to a Snackbar undo action.
 */
public abstract class UndoAction {
    private final UndoBar bar;
    public UndoAction(UndoBar bar) {
        this.bar = bar;
    }

    /**
     * Shows the snackbar first; subclasses change their data only after this returns.
     */
    public void show() {
        UndoBar.UndoClickListener listener = bar.new UndoClickListener(this);
        // Set up the undo button on the snackbar's action view, then queue the snackbar with the
        // snackbar manager
        Snackbar.make(bar.view, getMessage(), Snackbar.LENGTH_LONG)
                .setAction(R.string.contents_undo_button, listener)
                .show();
    }

    public final void runCallback() { this.bar.callback.run(); }

    public abstract void restore();
    public abstract String getMessage();
}
