/*
 * A text view for clip contents. It shortens itself to four lines with an ellipsis in compact
 * mode, which comes from a preference and applies only while no search query is set. It bolds its
 * text when ClipboardUtils reports it as the clipboard content, and it puts color and bold spans
 * on each match of the search query. Sticky SearchTerm and ClipboardChangedEvent events reach it
 * over the EventBus while it is attached, and preference changes arrive through ScalableTextView's
 * listener. The full text is kept in spannedText and returned by getText, while the shown text may
 * be cut; onLayout and setMaxLines send the full text back through setText, so the cut and the
 * spans are redone.
 */
package com.talrolor.clipboardcontents.views.text;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import butterknife.BindColor;
import butterknife.ButterKnife;

import com.google.common.collect.ObjectArrays;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.ClipboardChangedEvent;
import com.talrolor.clipboardcontents.common.filter.SearchTerm;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class ContentTextView extends ScalableTextView {
    /**
     * These hold the values last given to setLineSpacing, so the StaticLayout in setText counts
     * lines with the same spacing the view uses.
     */
    private float lineSpacingAdd;
    private float lineSpacingMultiplier;
    
    /**
     * This is the color for query matches; the generated binding sets it in the constructor.
     */
    @BindColor(R.color.red_500) protected int queryHighlight;
    
    /**
     * Holds the normalized query from the last SearchTerm. An empty value means no search: compact
     * mode is then allowed and no highlights are added.
     */
    private String query="";
    /**
     * Holds the uncut text. getText returns it, so the clipboard check and the match search see
     * the whole content.
     */
    private CharSequence spannedText;
    
    public ContentTextView(Context context,AttributeSet attributeSet,int defaultStyle) {
        super(context,attributeSet,defaultStyle);
        // Binding comes first so that queryHighlight is set before updateHighlights runs below.
        ButterKnife.bind(ContentTextView.this);
        
        applyCompactMode();
        updateBoldStyle();
        updateHighlights();
    }
    
    public ContentTextView(Context context) { this(context,null); }
    public ContentTextView(Context context,AttributeSet attributeSet) { this(context,attributeSet,0); }
    
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach delivers the latest sticky SearchTerm and ClipboardChangedEvent
        // right away, so a new view picks up the current search and clipboard state.
        EventBus.getDefault().register(ContentTextView.this);
    }
    
    @Override protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(ContentTextView.this);
        super.onDetachedFromWindow();
    }
    
    @Override protected void onLayout(boolean changed,int l,int t,int r,int b) {
        super.onLayout(changed,l,t,r,b);
        
        // Re-applies the full text so compact truncation is recomputed for the laid-out width;
        // skipped while the view has no width or height.
        if(r-l>0 && b-t>0) {
            setText(spannedText);
        }
    }
    
    @Override public void setText(CharSequence text,BufferType type) {
        // the full text is kept, only the displayed one gets cut down
        spannedText=new SpannableString(text);
        
        // Cutting needs a measured width. Before the first layout the text is shown uncut, and
        // onLayout runs setText again once a width exists.
        if(shouldUseCompactView() && getWidth()>0) {
            // The layout width is the width inside the padding, so its line breaks match what the
            // view would draw.
            Layout layout=new StaticLayout(text,getPaint(),
                    getWidth()-getPaddingLeft()-getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL,lineSpacingMultiplier,lineSpacingAdd,false);
            
            // cut after the last allowed line and end with an ellipsis
            int maxLines=TextViewCompat.getMaxLines(ContentTextView.this);
            // Example: with maxLines 4 and a six-line layout, the text is cut one character before
            // the end of line index 3, and the ellipsis is appended.
            if(layout.getLineCount()>maxLines) {
                text=TextUtils.concat(text.subSequence(0,layout.getLineEnd(maxLines-1)-1),"\u2026");
            }
        }
        
        // The text is always set as spannable so spans can be added, and bold and highlights are
        // recomputed for every new text.
        super.setText(text,BufferType.SPANNABLE);
        updateBoldStyle();
        updateHighlights();
    }
    
    /**
     * Returns the full text, not the possibly cut text on screen.
     */
    @Override public CharSequence getText() { return spannedText; }
    
    @Override public void setMaxLines(int maxLines) {
        // Only a higher limit sends the full text through setText again, so lines cut under the
        // old limit can come back.
        boolean maxLinesHaveChanged=maxLines > TextViewCompat.getMaxLines(ContentTextView.this);
        super.setMaxLines(maxLines);
        if(maxLinesHaveChanged) {
            setText(spannedText);
        }
    }
    
    @Override public void setLineSpacing(float add,float mult) {
        super.setLineSpacing(add,mult);
        lineSpacingAdd=add;
        lineSpacingMultiplier=mult;
    }
    
    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,String key) {
        // The parent handles the text size key; this override adds the compact mode key.
        super.onSharedPreferenceChanged(sharedPreferences,key);
        
        if(key.equals(getResources().getString(R.string.preferences_contents_compact))) {
            applyCompactMode();
        }
    }
    
    /**
     * The bold state depends on what is on the clipboard, so it is checked again on each change.
     */
    @Subscribe(sticky=true) public void onEvent(ClipboardChangedEvent event) { updateBoldStyle(); }
    @Subscribe(sticky=true) public void onEvent(SearchTerm term) {
        query=term.normalized;
        // A non-empty query turns compact mode off so that matches in later lines are not cut
        // away. An empty query turns it back on if the preference allows.
        applyCompactMode();
        updateHighlights();
    }
    
    // compact view is only used while there is no search query
    private boolean shouldUseCompactView() {
        // preferences can be null here when setText runs during construction, before
        // ScalableTextView's field initializers have run.
        return preferences!=null
                && preferences.getBoolean(preferences.getResourceString(R.string.preferences_contents_compact),
                        preferences.getResourceBoolean(R.bool.preferences_contents_compact_view_default))
                && TextUtils.isEmpty(query);
    }
    
    private void applyCompactMode() {
        boolean compactMode=shouldUseCompactView();
        // Compact mode caps the view at 4 lines with an end ellipsis; otherwise the cap is lifted.
        setMaxLines(compactMode?4:Integer.MAX_VALUE);
        setEllipsize(compactMode?TextUtils.TruncateAt.END:null);
    }
    
    private void updateBoldStyle() {
        boolean isClip=ClipboardUtils.isClipboardContent(getContext(),getText().toString());
        if(isClip) {
            setTypeface(getTypeface(),Typeface.BOLD);
        } else {
            // getTypeface() may still be bold from an earlier call; Typeface.create with NORMAL
            // derives the non-bold variant from it.
            setTypeface(Typeface.create(getTypeface(),Typeface.NORMAL));
        }
    }
    
    private void updateHighlights() {
        if(!TextUtils.isEmpty(getText()) && getText() instanceof Spannable) {
            final Spannable text=(Spannable) getText();
            
            // Gathers all existing color and style spans into one array and removes them, so spans
            // from an earlier query do not pile up. Any other span of these two types on the text
            // is removed as well.
            Object[] spans=ObjectArrays.newArray(Object.class,
                    text.getSpans(0,text.length(),ForegroundColorSpan.class).length
                            + text.getSpans(0,text.length(),StyleSpan.class).length);
            System.arraycopy(text.getSpans(0,text.length(),ForegroundColorSpan.class),0,spans,0,
                    text.getSpans(0,text.length(),ForegroundColorSpan.class).length);
            System.arraycopy(text.getSpans(0,text.length(),StyleSpan.class),0,spans,
                    text.getSpans(0,text.length(),ForegroundColorSpan.class).length,
                    text.getSpans(0,text.length(),StyleSpan.class).length);
            
            for(Object span : spans) { text.removeSpan(span); }
            
            if(!TextUtils.isEmpty(query)) {
                int matchStart=0;
                int matchEnd;
                // Each pass lower-cases the rest of the text and searches it for query. Example:
                // "Ab ab" with query "ab" marks 0..2, then searches " ab" from offset 2, finds
                // index 1 and marks 3..5, and stops at the end of the text.
                while(matchStart<text.length()) {
                    int index=text.subSequence(matchStart,text.length()).toString()
                            .toLowerCase().indexOf(query);
                    if(index==-1) { break; }
                    
                    matchStart=matchStart + index;
                    matchEnd=matchStart + query.length();
                    
                    text.setSpan(new ForegroundColorSpan(queryHighlight),matchStart,matchEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new StyleSpan(Typeface.BOLD),matchEnd - query.length(),matchEnd,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    
                    // The search resumes after the match, so overlapping matches are not marked:
                    // "aa" in "aaa" marks only 0..2.
                    matchStart=matchEnd;
                }
            }
        }
    }
}
