/*
 * An Android Handler that keeps its owner through a weak reference, so getHolder returns null once
 * the owner has been garbage collected.
 */
package com.talrolor.clipboardcontents.services.util;

import android.os.Handler;
import android.support.annotation.Nullable;

import java.lang.ref.WeakReference;

public class SafeHandler<T> extends Handler {

    private final WeakReference<T> mHolder;

    public SafeHandler(T holder) {
        mHolder = new WeakReference<>(holder);
    }

    @Nullable
    protected T getHolder() {
        return mHolder.get();
    }

}
