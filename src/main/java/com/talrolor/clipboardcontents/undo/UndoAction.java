package com.talrolor.clipboardcontents.undo;

import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.Snackbar$1;
import android.support.design.widget.p;
import android.text.TextUtils;
import android.widget.TextView;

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
        final UndoBar bar = this.bar;
        Snackbar snackbar = Snackbar.a(bar.view, getMessage());
        UndoBar.UndoClickListener listener = bar.new UndoClickListener(this);
        // Set up the undo button on the snackbar's action view
        CharSequence text = snackbar.c.getText(R.string.contents_undo_button);
        TextView actionView = ((SnackbarContentLayout) snackbar.d.getChildAt(0)).getActionView();
        // An empty label hides the button (8 is View.GONE) and removes its listener, so no undo
        // can start. Otherwise it is shown (0 is View.VISIBLE).
        if (TextUtils.isEmpty(text)) {
            actionView.setVisibility(8);
            actionView.setOnClickListener(null);
        } else {
            actionView.setVisibility(0);
            actionView.setText(text);
            actionView.setOnClickListener(new Snackbar$1(snackbar, listener));
        }
        // Queue the snackbar with the snackbar manager
        p manager = p.a();
        int duration = snackbar.e;
        p.a_2 callback = snackbar.f;
        Object lock;
        lock = manager.a;
        // Every read and write of the manager's state below happens while holding this lock.
        synchronized (lock) {
            if (manager.d(callback)) {
                manager.c.b = duration;
                manager.b.removeCallbacksAndMessages(manager.c);
                manager.a(manager.c);
            } else {
                if (manager.e(callback)) {
                    manager.d.b = duration;
                } else {
                    manager.d = new p.b_2(duration, callback);
                }
                if (manager.c == null || !manager.a(manager.c, 4)) {
                    manager.c = null;
                    manager.b();
                }
            }
        }
    }

    public final void runCallback() { this.bar.callback.run(); }

    public abstract void restore();
    public abstract String getMessage();
}
