/*
 * A text view that turns its text into clickable links, using Linkify.ALL plus its own ftp and
 * market patterns, and handles taps and long presses on them itself. setText adds the links and
 * then, among overlapping links, removes those that start later than another. Touches reach the
 * gesture detector only when they land on a link. A confirmed tap opens the link. A long press
 * drags the link text on Android N and later, and otherwise falls back to a normal long click.
 * getAllLinks collects the text of every link across views.
 */
package com.talrolor.clipboardcontents.views.text;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.FailureDialog;
import com.talrolor.clipboardcontents.util.CrashReporter;
import com.talrolor.clipboardcontents.views.text.drag.TextDragShadowBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LinkifiableTextView extends AppCompatTextView {
    private final static Pattern ftpPattern = Pattern.compile("(ftp|ftps):\\/\\/[\\w+.:@]+");
    private final static Pattern marketPattern = Pattern.compile("market:\\/\\/\\w+\\?\\w+=[a-zA-Z&:.=]*");

    private final GestureDetectorCompat gestureDetector;

    public LinkifiableTextView(Context context,AttributeSet attributeSet,int defaultStyle) {
        super(context,attributeSet,defaultStyle);
        // The listener is an inner class, so every gesture reads this view's current text and
        // layout.
        gestureDetector=new GestureDetectorCompat(getContext(),new GestureListener());

        // link taps are handled through the gesture detector in onTouchEvent
        setMovementMethod(null);
    }

    public LinkifiableTextView(Context context) { this(context,null); }
    public LinkifiableTextView(Context context,AttributeSet attributeSet) { this(context,attributeSet,0); }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // TextView's own touch handling is never called. A touch off a link returns false and goes
        // to the parents, while a touch on a link is passed to the detector.
        return hasClickableSpans() && getClickableSpanAt(event.getX(),event.getY())!=null
                && gestureDetector.onTouchEvent(event);
    }

    @Override public void setText(CharSequence text,BufferType type) {
        super.setText(text,type);
        Linkify.addLinks(LinkifiableTextView.this,Linkify.ALL);
        // The extra links go on the text's Spannable: the TextView form of addLinks would call
        // this setText again.
        Spannable linked=SpannableString.valueOf(getText());
        // The non-short-circuit | runs both patterns even when the first finds a link; the text is
        // replaced only if either one added a span.
        if(Linkify.addLinks(linked,ftpPattern,null) | Linkify.addLinks(linked,marketPattern,null)) {
            super.setText(linked,BufferType.SPANNABLE);
        }
        
        // remove clickable spans that overlap an earlier-starting one
        if(getText() instanceof Spannable) {
            Spannable spannable=(Spannable) getText();
            ClickableSpan[] spans=spannable.getSpans(0,spannable.length(),ClickableSpan.class);
            List<ClickableSpan> spansToRemove=new ArrayList<>();
            for(ClickableSpan span : spans) {
                // getSpans over the span's own range returns every clickable span that overlaps
                // it, including the span itself.
                ClickableSpan[] containedSpans=spannable.getSpans(spannable.getSpanStart(span),
                        spannable.getSpanEnd(span),ClickableSpan.class);
                for(ClickableSpan containedSpan : containedSpans) {
                    if(containedSpan != span) {
                        if(spannable.getSpanEnd(containedSpan)<spannable.getSpanStart(span)) {
                            spansToRemove.add(containedSpan);
                        } else if(spannable.getSpanStart(containedSpan) > spannable.getSpanStart(span)) {
                            spansToRemove.add(containedSpan);
                        }
                    }
                }
            }
            // Removal waits until the scan is done, so every span start and end read above refers
            // to the unchanged text.
            for(ClickableSpan span : spansToRemove) { spannable.removeSpan(span); }
        }
    }

    /**
     * True only when the text is spannable and has at least one clickable span. onTouchEvent
     * checks this before getClickableSpanAt casts the text.
     */
    public final boolean hasClickableSpans() {
        return getText() instanceof Spannable
                && ((Spannable) getText()).getSpans(0,getText().length(),ClickableSpan.class).length>0;
    }

    /**
     * Maps each link span to the text it covers, or returns an empty map when there are no links.
     * HashMap order is unspecified, so links from one view come out in no set order.
     */
    private Map<ClickableSpan,String> getClickableSpans() {
        if(!hasClickableSpans()) { return Collections.emptyMap(); }

        final Spannable text=(Spannable) getText();

        ClickableSpan[] spans=text.getSpans(0,text.length(),ClickableSpan.class);
        Map<ClickableSpan,String> spansMapping=new HashMap<>(spans.length);
        for(ClickableSpan span : spans) {
            spansMapping.put(span,text.subSequence(text.getSpanStart(span),text.getSpanEnd(span)).toString());
        }

        return spansMapping;
    }

    /**
     * Converts a touch point to a text offset. It removes the padding and adds the scroll to get
     * layout coordinates, then looks up the line at y and the offset nearest to x. This needs a
     * Spannable text and a laid-out view. A point past the end of a line maps to the nearest
     * offset, so it can still hit a link at the line's edge.
     */
    private ClickableSpan getClickableSpanAt(float touchX,float touchY) {
        Spannable text=(Spannable) getText();

        int x=(int) touchX - getTotalPaddingLeft();
        int y=(int) touchY - getTotalPaddingTop();

        x=x + getScrollX();
        y=y + getScrollY();

        Layout layout=getLayout();

        int line=layout.getLineForVertical(y);
        int offset=layout.getOffsetForHorizontal(line,x);
        ClickableSpan[] spans=text.getSpans(offset,offset,ClickableSpan.class);

        // When several links cover the offset, only the first one returned is used.
        return spans.length>0?spans[0]:null;
    }

    /**
     * Links are added view by view in argument order, and duplicates are kept.
     */
    public static List<String> getAllLinks(LinkifiableTextView ... views) {
        List<String> links=new ArrayList<>();
        for(LinkifiableTextView tv : views) {
            links.addAll(tv.getClickableSpans().values());
        }
        return links;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {}
        
        /**
         * Returning true on the down event lets the detector go on to report taps and long
         * presses.
         */
        @Override public boolean onDown(MotionEvent e) { return true; }
        /**
         * Confirmed taps are reported only after the double-tap timeout has passed. When no app
         * can open the link, the error is logged and a failure dialog is shown; either way, a tap
         * on a link counts as handled.
         */
        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
            if(hasClickableSpans()) {
                ClickableSpan span=getClickableSpanAt(e.getX(),e.getY());
                if(span!=null) {
                    try        { span.onClick(LinkifiableTextView.this); }
                    catch(ActivityNotFoundException ex) {
                        CrashReporter.logException(ex);
                        new FailureDialog(getContext(),R.string.dialog_failure_open_link).show();
                    }
                    return true;
                }
            } return false;
        }

        /**
         * On N and later, a press on a link drags its text as plain text and URL clip data,
         * labelled with the view's tag or, without a tag, the span's toString; DRAG_FLAG_GLOBAL
         * lets other apps take the drop. Before N, or off a link, it falls back to the view's long
         * click.
         */
        @TargetApi(Build.VERSION_CODES.N) @Override public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            ClickableSpan span=getClickableSpanAt(e.getX(),e.getY());
            if(ClipUtilsKt.isNougatOrLater() && span!=null) {
                String text=getClickableSpans().get(span);
                ClipData clipData=new ClipData(
                        getTag()==null ? span.toString() : getTag().toString(),
                        new String[] { "text/plain","text/url" },
                        new ClipData.Item(text));
                final View.DragShadowBuilder shadow=new TextDragShadowBuilder(LinkifiableTextView.this,text);
                startDragAndDrop(clipData,shadow,null,View.DRAG_FLAG_GLOBAL); // local state unused
            } else {
                performLongClick();
            }
        }
    }
}
