/*
 * Keeps a linkifiable text view's size in step with a user text-size preference, stored as an
 * offset in sp added to the size the view was inflated with. Each constructor records that
 * starting size in sp and registers the view as a listener on a preferences helper. Attaching to a
 * window, and each change to the watched preference key, both reread the preference and apply base
 * plus offset.
 */
package com.talrolor.clipboardcontents.views.text;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.talrolor.clipboardcontents.preferences.PreferencesHelper;
import com.talrolor.clipboardcontents.preferences.items.TextSize;
import com.talrolor.clipboardcontents.utils.SizeUnitsUtils;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class ScalableAndLinkifiableTextView extends LinkifiableTextView
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected final PreferencesHelper prefs;

    private final String key;
    // Base text size in sp, captured once at construction; every resize adds the offset to this
    // value rather than to the current size, so changes never compound: base 14 with offset 2
    // gives 16, then offset -2 gives 12, not 14.
    private final float original;

    private TextSize size;

    public ScalableAndLinkifiableTextView(final Context context) {
        this(context, null);
    }

    public ScalableAndLinkifiableTextView(final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableAndLinkifiableTextView(final Context context, @Nullable final AttributeSet attrs,
                                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.prefs = new PreferencesHelper(context);
        this.key = getResources().getString(2131165531);
        // Runs after super so the attributes have already set the text size, and converts from px
        // because setTextSize(float) takes sp.
        this.original = SizeUnitsUtils.pxToSp(getContext(), getTextSize());
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScalableAndLinkifiableTextView(final Context context, @Nullable final AttributeSet attrs,
                                          final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr);

        this.prefs = new PreferencesHelper(context);
        this.key = getResources().getString(2131165531);
        this.original = SizeUnitsUtils.pxToSp(getContext(), getTextSize());
        this.prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies the current preference each time the view is attached to a window.
        this.size = this.prefs.getTextSize();
        setTextSize(this.original + this.size.offset);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only the preference whose key matches the stored resource string triggers a resize;
        // changes to any other preference are ignored.
        if (key.equals(this.key)) {
            this.size = this.prefs.getTextSize();
            setTextSize(this.original + this.size.offset);
        }
    }
}
