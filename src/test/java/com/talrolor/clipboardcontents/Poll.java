/*
 * Alternates between draining the Robolectric main looper and checking a condition, sleeping 10 ms
 * between tries.
 */
package com.talrolor.clipboardcontents;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Waits for work on other threads: runs the main looper until the condition holds, for 10 s at most. */
public final class Poll {
    private Poll() {
    }

    public static boolean until(final Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return true;
            Thread.sleep(10);
        }
        // After 1000 tries of 10 ms each, it makes one last check and returns its result rather
        // than throwing.
        return condition.call();
    }
}
