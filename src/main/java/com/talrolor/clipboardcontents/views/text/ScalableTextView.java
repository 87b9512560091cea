/*
 * A linkifiable text view whose text size follows a text size preference. The layout's text size,
 * converted to sp, is stored once. The preference's offset is added to it at construction and
 * again whenever that preference changes. Subclasses extend onSharedPreferenceChanged for other
 * keys and read settings through the protected preferences field.
 */
package com.talrolor.clipboardcontents.views.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.utils.SizeUnitsUtils;

public class ScalableTextView extends LinkifiableTextView implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected final AppPreferences preferences=new AppPreferences(getContext());
    /**
     * This is read before any offset is applied, so repeated changes start from the layout size:
     * 14 sp with an offset of 2 gives 16 sp each time, never 18.
     */
    private final float baseTextSize=SizeUnitsUtils.pxToSp(getContext(),getTextSize());

    public ScalableTextView(Context context,AttributeSet attributeSet,int defaultStyle) {
        super(context,attributeSet,defaultStyle);
        setTextSize(baseTextSize+preferences.getTextSize().offset);
        // This view is registered as a listener as soon as it is constructed.
        preferences.registerOnSharedPreferenceChangeListener(ScalableTextView.this);
    }

    public ScalableTextView(Context context) { this(context,null); }
    public ScalableTextView(Context context,AttributeSet attributeSet) { this(context,attributeSet,0); }

    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
        if(key.equals(getResources().getString(R.string.preferences_text_size))) {
            setTextSize(baseTextSize+preferences.getTextSize().offset);
        }
    }
}
