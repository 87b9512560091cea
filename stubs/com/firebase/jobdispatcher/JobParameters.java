// Stand-in for Firebase JobDispatcher's JobParameters: what a started job knows about itself.
package com.firebase.jobdispatcher;

/**
 * This stub offers no getters, unlike the library's JobParameters interface with getTag and the
 * rest.
 */
public final class JobParameters {
    final String tag;
    final int backoffSeconds;
    final int startId;

    JobParameters(String tag, int backoffSeconds, int startId) {
        this.tag = tag;
        this.backoffSeconds = backoffSeconds;
        this.startId = startId;
    }
}
