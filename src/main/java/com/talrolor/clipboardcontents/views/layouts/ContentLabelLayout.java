/*
 * A LinearLayout that inflates its own children, an image and a checked text view, and acts as a
 * checkable row. Every constructor inflates the same layout into itself and then binds the two
 * fields, so those fields are usable only after construction. setChecked stores the state,
 * refreshes the drawable state so backgrounds can react to state_checked, and mirrors the flag
 * onto the name view.
 */
package com.talrolor.clipboardcontents.views.layouts;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.clipboardcontents.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public final class ContentLabelLayout extends LinearLayout implements Checkable {

    private static final int[] CHECKED_STATE_SET = new int[] {
            android.R.attr.state_checked
    };

    @BindView(R.id.label)
    protected ImageView label;

    @BindView(R.id.name)
    protected CheckedTextView name;

    private boolean checked;

    public ContentLabelLayout(Context context) {
        this(context, null);
    }

    public ContentLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inflated children are attached directly to this layout, and they must exist before
        // ButterKnife binds them.
        inflate(context, 2130903125, this);
        ButterKnife.bind(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ContentLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, 2130903125, this);
        ButterKnife.bind(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContentLabelLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflate(context, 2130903125, this);
        ButterKnife.bind(this);
    }

    @Override
    protected final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the checked state can be merged without overflowing the
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public final void setChecked(final boolean checked) {
        // Skipping unchanged values avoids redundant drawable refreshes.
        if (this.checked != checked) {
            this.checked = checked;
            // This triggers onCreateDrawableState, which reads the field just set, so the
            // assignment must come first.
            refreshDrawableState();
            name.setChecked(checked);
        }
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }

    @Override
    public final void toggle() {
        setChecked(!checked);
    }

    public final ImageView getLabel() {
        return label;
    }

    public final TextView getName() {
        return name;
    }

}
