/*
 * Copies the sample text view and seek bar of a TextSizeDialogPreference from an inflated view
 * into the target's fields, and nulls them on unbind. A second unbind throws
 * IllegalStateException.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class TextSizeDialogPreference_ViewBinding implements Unbinder {
    private TextSizeDialogPreference target;

    public TextSizeDialogPreference_ViewBinding(TextSizeDialogPreference target, View source) {
        this.target = target;

        target.viewSample = Utils.findRequiredViewAsType(source, R.id.dialog_preference_text_size_sample, "field 'viewSample'", TextView.class);
        // This lookup fails if the id is missing or the view found is not a SeekBar.
        target.viewSeekBar = Utils.findRequiredViewAsType(source, R.id.dialog_preference_text_size_seekbar, "field 'viewSeekBar'", SeekBar.class);
    }

    public final void unbind() {
        TextSizeDialogPreference target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before the fields marks the bindings as released for any later
            // unbind call.
            this.target = null;

            target.viewSample = null;
            target.viewSeekBar = null;
        }
    }
}
