/*
 * A DialogPreference that lets a caller observe the dialog's button clicks through an optional
 * listener set after construction, while the base class still handles every click.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class MyDialogPreference extends DialogPreference {
    /**
     * Null until setClickListener is called. It can be replaced, or cleared by passing null, at
     * any time.
     */
    private DialogInterface.OnClickListener clickListener;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyDialogPreference(Context context) {
        super(context);
    }

    public MyDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(clickListener != null) {
            clickListener.onClick(dialog, which);
        }

        super.onClick(dialog, which);
    }
}
