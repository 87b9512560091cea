/*
 * A preference dialog that previews and saves the app's text size. When the dialog view is
 * created, it binds the sample text and seek bar, maps each TextSize constant to one seek bar step
 * by ordinal, and resizes the sample as the bar moves. Pressing the positive button writes the
 * chosen constant's name under the text size preference key. The AppPreferences store created in
 * every constructor is used for both the initial reading and the save.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.options.TextSize;
import com.talrolor.clipboardcontents.utils.SizeUnitsUtils;

public final class TextSizeDialogPreference extends DialogPreference {
    @BindView(R.id.dialog_preference_text_size_sample)
    protected TextView viewSample;

    @BindView(R.id.dialog_preference_text_size_seekbar)
    protected SeekBar viewSeekBar;

    private final AppPreferences preferenceStore;

    public TextSizeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.preferenceStore = new AppPreferences(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextSizeDialogPreference(Context context) {
        super(context);
        this.preferenceStore = new AppPreferences(context);
    }

    public TextSizeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.preferenceStore = new AppPreferences(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextSizeDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.preferenceStore = new AppPreferences(context);
    }

    @Override
    protected final View onCreateDialogView() {
        View view = super.onCreateDialogView();
        ButterKnife.bind(this, view);

        TextSize currentSize = preferenceStore.getTextSize();
        // The sample's layout size is converted from pixels to sp once and kept as a fixed base.
        // Each offset is added to this base, not to the size already shown, so moving the bar back
        // and forth does not accumulate. For example, a base of 14 sp and an offset of 2 shows 16
        // sp.
        final float sizeSp = SizeUnitsUtils.pxToSp(getContext(), viewSample.getTextSize());
        viewSample.setTextSize(sizeSp + currentSize.offset);

        // With n constants the bar runs from 0 to n-1, so every progress value is a valid index
        // into TextSize.values().
        viewSeekBar.setMax(TextSize.values().length - 1);
        viewSeekBar.setProgress(currentSize.ordinal());
        viewSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The size is recomputed from the fixed base and the constant at this progress,
                // whether the change came from the user or not.
                viewSample.setTextSize(sizeSp + TextSize.values()[progress].offset);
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
        super.onClick(dialog, which);

        // Only the positive button saves. Any other button leaves the stored size unchanged, even
        // if the bar was moved.
        if(which == DialogInterface.BUTTON_POSITIVE) {
            TextSize textSize = TextSize.values()[viewSeekBar.getProgress()];

            // The constant's name is stored, not its ordinal, so the saved value depends on
            // constant names rather than on their order.
            preferenceStore.edit().putString(preferenceStore.getResourceString(R.string.preferences_text_size),
                    textSize.name()).commit();
        }
    }
}
