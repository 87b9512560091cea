/*
 * An alert dialog with a warning icon, a fixed failure title and a message resource chosen by the
 * caller, closed by a single continue button.
 */
package com.talrolor.clipboardcontents.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talrolor.clipboardcontents.R;

/**
 * A dialog which shows the user that an unwanted situation occurred.
 */
public final class FailureDialog extends AlertDialog {

    public FailureDialog(Context context, int messageRes) {
        super(context);
        setIcon(android.R.drawable.ic_dialog_alert);
        setTitle(R.string.dialog_failure_title);
        // The message and button label are resolved through the dialog's context first; messageRes
        // must name a string resource, or getString throws.
        setMessage(resolveString(messageRes));
        setButton(BUTTON_POSITIVE, resolveString(R.string.button_continue), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
    }

    private String resolveString(int resId) {
        return getContext().getString(resId);
    }
}
