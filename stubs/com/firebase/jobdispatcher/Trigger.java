// Stand-in for Firebase JobDispatcher's Trigger: an execution window in seconds from now; the job runs at its end.
package com.firebase.jobdispatcher;

public final class Trigger {
    static final Trigger NOW = new Trigger(0);

    final int windowEnd;

    private Trigger(int windowEnd) {
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Bad window " + windowStart + ".." + windowEnd);
        }
        // Only the end is kept: the start is checked and then dropped.
        return new Trigger(windowEnd);
    }
}
