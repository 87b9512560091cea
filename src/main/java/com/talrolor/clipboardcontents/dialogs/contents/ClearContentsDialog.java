/*
 * A dialog with two checkboxes that asks a ClearListener to clear contents. On Apply it dismisses
 * and passes keep flags; a checked box means that group is cleared, so each flag is the inverse of
 * its box.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.base.BaseDialog;

public final class ClearContentsDialog extends BaseDialog {
    @BindView(R.id.dialog_contents_clear_clipboard) protected CheckBox viewClipboard;
    @BindView(R.id.dialog_contents_clear_starred) protected CheckBox viewStarred;
    final private ClearListener listener;

    public ClearContentsDialog(Context context, ClearListener listener) {
        super(context);
        this.listener = listener;

        setTitle(R.string.dialog_contents_clear_title);
        setButton(BUTTON_NEGATIVE, loadString(R.string.button_cancel), (OnClickListener) null);
        // Null listeners only create the buttons; the positive button must exist here because
        // BaseDialog.onStart attaches the real handler to it.
        setButton(BUTTON_POSITIVE, loadString(R.string.button_apply), (OnClickListener) null);
    }

    @Override
    public final int getLayoutId() {

        return R.layout.dialog_contents_clear;
    }

    @Override
    public final View.OnClickListener createClickListener() {

        return new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
                // Example: clipboard box checked and starred box unchecked gives onClear(false,
                // true).
                listener.onClear(!viewClipboard.isChecked(), !viewStarred.isChecked());
            }
        };
    }
}
