package com.talrolor.clipboardcontents.dialogs.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;

import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.utils.Functions;

/**
 * Base alert dialog which all our dialogs extend from. Applies the
 * dialog theme on API versions prior to 11.
 */
public abstract class BaseAlertDialog extends AlertDialog {
    public BaseAlertDialog(Context context) {
        // On API versions before 11 the context is wrapped in the dialog theme, so the dialog gets
        // that theme there.
        super(!Functions.isAPI11AndNewer() ?
                new ContextThemeWrapper(context, android.R.style.Theme_Dialog)
                : context);
        // This is called from the constructor, so getLayout must not rely on subclass fields,
        // which are still unset at this point.
        final View view = getLayoutInflater().inflate(getLayout(), null);
        ButterKnife.bind(this, view);
        setView(view);
    }

    /**
     * Set on the positive button in {@link #onStart()}.
     * @return {@code OnClickListener} that executes a task.
     */
    public abstract View.OnClickListener getPositiveListener();
    @LayoutRes
    public abstract int getLayout();

    /**
     * Replaces the positive button's click handler, so the dialog is not
     * dismissed automatically when it is clicked.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The positive button exists only once the dialog is created, so subclasses must add one
        // with setButton before the dialog is shown.
        getButton(BUTTON_POSITIVE).setOnClickListener(getPositiveListener());
    }

    /**
     * @param id String resource ID.
     * @return String.
     */
    public final String getString(@StringRes int id) {
        return getContext().getString(id);
    }
}
