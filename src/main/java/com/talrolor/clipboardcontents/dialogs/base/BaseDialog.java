/*
 * Base for AlertDialogs built from a layout. The constructor inflates the subclass's layout, binds
 * its annotated fields with ButterKnife and sets the layout as the view.
 */
package com.talrolor.clipboardcontents.dialogs.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.ButterKnife;

public abstract class BaseDialog extends AlertDialog {

    protected BaseDialog(Context context) {
        super(context);
        // This call runs inside the superclass constructor, before subclass fields are assigned,
        // so getLayoutId must return a constant.
        final View dialogView = getLayoutInflater().inflate(getLayoutId(), null);
        ButterKnife.bind(this, dialogView);
        setView(dialogView);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onStart() {
        super.onStart();
        // Let the subclass handle the button click itself
        getButton(BUTTON_POSITIVE).setOnClickListener(createClickListener());
    }

    protected abstract View.OnClickListener createClickListener();

    protected final void addButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    protected final String loadString(int resId) {
        return getContext().getString(resId);
    }
}
