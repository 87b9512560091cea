/*
 * An edit text that puts the cursor after the last character whenever its text is set, so typing
 * continues at the end of the existing content.
 */
package com.talrolor.clipboardcontents.views.text;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public final class CursorAtEndEditText extends AppCompatEditText {
    public CursorAtEndEditText(Context context) { super(context); }
    public CursorAtEndEditText(Context context,AttributeSet attributeSet) { super(context,attributeSet); }
    public CursorAtEndEditText(Context context,AttributeSet attributeSet,int defaultStyle) {
        super(context,attributeSet,defaultStyle);
    }

    @Override public void setText(CharSequence text,BufferType type) {
        super.setText(text,type);
        // For null text the length is unavailable, so the cursor is left wherever setText placed
        // it.
        if(text!=null) {
            setSelection(text.length());
        }
    }
}
