/*
 * Pairs the view a Snackbar is anchored to with a callback that undo actions run after each
 * change; its inner listener calls restore on the bound action.
 */
package com.talrolor.clipboardcontents.undo;

import android.view.View;

public final class UndoBar {
    final View view;
    final Runnable callback;
    public UndoBar(View view, Runnable callback) {
        this.view = view;
        this.callback = callback;
    }
    final class UndoClickListener implements View.OnClickListener {
        private final UndoAction undo;
        public UndoClickListener(UndoAction undoAction) { this.undo = undoAction; }
        @Override public final void onClick(View v) { this.undo.restore(); }
    }
}
