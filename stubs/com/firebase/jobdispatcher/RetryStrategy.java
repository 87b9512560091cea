// Stand-in for Firebase JobDispatcher's RetryStrategy: backoff used when a job asks to be rescheduled.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(30);
    /**
     * This stub matches DEFAULT_EXPONENTIAL exactly, while the library's linear strategy grows the
     * delay differently.
     */
    public static final RetryStrategy DEFAULT_LINEAR = new RetryStrategy(30);

    final int initialBackoffSeconds;

    private RetryStrategy(int initialBackoffSeconds) {
        this.initialBackoffSeconds = initialBackoffSeconds;
    }
}
