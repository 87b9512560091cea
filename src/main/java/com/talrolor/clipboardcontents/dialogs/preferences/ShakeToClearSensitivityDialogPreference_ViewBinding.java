/*
 * Copies the seek bar and value label of a ShakeToClearSensitivityDialogPreference from an
 * inflated view into the target's fields, and nulls them again on unbind. Binding is one-shot:
 * after the first unbind, a second call throws IllegalStateException.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class ShakeToClearSensitivityDialogPreference_ViewBinding implements Unbinder {
    private ShakeToClearSensitivityDialogPreference target;

    public ShakeToClearSensitivityDialogPreference_ViewBinding(ShakeToClearSensitivityDialogPreference target,
                                                               View source) {
        this.target = target;

        // Each lookup fails if the id is absent from the source view or the view found is not of
        // the requested class.
        target.viewSeekBar = Utils.findRequiredViewAsType(source, R.id.dialog_preference_shake_to_clear_seekbar, "field 'viewSeekBar'",
                SeekBar.class);
        target.viewValue = Utils.findRequiredViewAsType(source, R.id.dialog_preference_shake_to_clear_value, "field 'viewValue'",
                TextView.class);
    }

    public final void unbind() {
        ShakeToClearSensitivityDialogPreference target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first is what lets a later unbind detect that the bindings are
            // already gone.
            this.target = null;

            target.viewSeekBar = null;
            target.viewValue = null;
        }
    }
}
