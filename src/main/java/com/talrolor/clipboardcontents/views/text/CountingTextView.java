package com.talrolor.clipboardcontents.views.text;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.talrolor.clipboardcontents.common.CountsChangedEvent;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class CountingTextView extends AppCompatTextView {
    /**
     * Shared by all instances: two threads, named with the class name as a prefix.
     */
    private final static ExecutorService executor=Executors.newFixedThreadPool(2, new ThreadFactory() {
        private final ThreadFactory defaultFactory=Executors.defaultThreadFactory();
        
        @Override public Thread newThread(Runnable runnable) {
            Thread thread=defaultFactory.newThread(runnable);
            thread.setName(CountingTextView.class.getSimpleName() + "-" + thread.getName());
            return thread;
        }
    });

    /**
     * Compared by identity below; while it is set, the view shows empty text instead of "0".
     */
    public final static Callable<Integer> defaultCounter=new Callable<Integer>() {
        @Override public Integer call() { return 0; }
    };
    public Callable<Integer> counter=defaultCounter;
    private Future<Integer> pendingUpdate;
    /**
     * Counts the refreshes, so a result that arrives after a newer refresh's is dropped.
     */
    private int refreshes;
    
    public CountingTextView(Context context) { super(context); }
    public CountingTextView(Context context,AttributeSet attributeSet) { super(context,attributeSet); }
    public CountingTextView(Context context,AttributeSet attributeSet,int defaultStyle) {
        super(context,attributeSet,defaultStyle);
    }
    
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(CountingTextView.this);
    }
    
    @Override protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(CountingTextView.this);
        super.onDetachedFromWindow();
    }
    
    public void setCounter(Callable<Integer> c) {
        counter=c;
        refreshCount();
    }
    
    @Subscribe public void onEvent(CountsChangedEvent event) { refreshCount(); }
    
    // counts in the background and shows the result on the UI thread
    public void refreshCount() {
        // Cancelling interrupts a running count; a result of an older refresh that is posted
        // anyway is not applied.
        if(pendingUpdate!=null) { pendingUpdate.cancel(true); }
        final int refresh=++refreshes;
        pendingUpdate=executor.submit(new Callable<Integer>() {
            @Override public Integer call() throws Exception {
                // Runs on a pool thread and reads the counter field when the task runs, not when
                // it is submitted.
                final int count=counter.call();
                // Text has to be set on the UI thread, so the result is posted to the main looper,
                // attached or not: a detached view keeps a post from this thread only on API 24+.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        if(refresh!=refreshes) { return; }
                        // Locale.US keeps the digits ASCII whatever the device locale.
                        setText(counter == defaultCounter ? "" : String.format(Locale.US,"%d",count));
                    }
                });
                return count;
            }
        });
    }
}
