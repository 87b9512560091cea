/*
 * The dialog view is built fresh each time the dialog opens. Building it binds the bar and its
 * label, loads the stored threshold, and wires a listener that copies every progress change into
 * the label. Closing with the positive button writes the bar's progress back under the sensitivity
 * key, and any other button discards the change.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.AppPreferences;

/**
 * Seek bar for the shake threshold, with its value shown beside it; the value is stored as an int
 * only on the positive button.
 */
public final class ShakeToClearSensitivityDialogPreference extends DialogPreference {
    @BindView(R.id.dialog_preference_shake_to_clear_seekbar)
    protected SeekBar viewSeekBar;

    @BindView(R.id.dialog_preference_shake_to_clear_value)
    protected TextView viewValue;

    /**
     * Created once per preference and used both to read the starting threshold and to write the
     * new one.
     */
    private final AppPreferences preferenceStore;

    public ShakeToClearSensitivityDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.preferenceStore = new AppPreferences(context);
    }

    @Override
    protected final View onCreateDialogView() {
        View view = super.onCreateDialogView();
        // Bound on every open, because onCreateDialogView inflates a new view each time.
        ButterKnife.bind(this, view);

        // The bar runs from 0 to twice the default threshold; the progress is the threshold itself.
        viewSeekBar.setMax(2 * getContext().getResources().getInteger(R.integer.preferences_shake_to_clear_sensitivity_default));
        // SeekBar clamps the progress to the range 0 to max, so with a default of 10 the max is 20
        // and a stored 30 is shown and saved as 20.
        viewSeekBar.setProgress(preferenceStore.getShakeToClearSensitivity());
        // Reads the clamped progress back instead of the stored value, so the label matches the
        // bar.
        viewValue.setText(String.valueOf(viewSeekBar.getProgress()));
        viewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, whether by the user or by code, so the label never lags
                // behind the bar.
                viewValue.setText(String.valueOf(progress));
            }

            public final void onStartTrackingTouch(SeekBar seekBar) {
            }

            public final void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        return view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The base call is made first, so DialogPreference still records which button was pressed.
        super.onClick(dialog, which);

        if (which == DialogInterface.BUTTON_POSITIVE) {
            // commit() writes synchronously, so the value is stored before this click handler
            // returns.
            preferenceStore.edit().putInt(preferenceStore.getResourceString(R.string.preferences_shake_to_clear_sensitivity),
                    viewSeekBar.getProgress()).commit();
        }
    }
}
