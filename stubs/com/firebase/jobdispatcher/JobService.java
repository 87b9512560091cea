// Stand-in for Firebase JobDispatcher's JobService: a Service started by the driver's alarm that runs onStartJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "tag";
    static final String EXTRA_SERVICE = "service";
    static final String EXTRA_BACKOFF = "backoff";

    public abstract boolean onStartJob(JobParameters job);

    /**
     * This stub never calls it, while the library calls it when a running job has to stop.
     */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        JobParameters job = new JobParameters(intent.getStringExtra(EXTRA_TAG), intent.getIntExtra(EXTRA_BACKOFF, 30), startId);
        // false means the work is already done
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        // Every retry waits the same time here: a 30-second backoff gives a window of 30 to 60
        // seconds, so the job runs at 60 each time, while the library grows the delay from one
        // retry to the next.
        if (needsReschedule) {
            new GooglePlayDriver(this).schedule(new Job.Builder()
                    .setService(getClass())
                    .setTag(job.tag)
                    .setReplaceCurrent(true)
                    .setTrigger(Trigger.executionWindow(job.backoffSeconds, 2 * job.backoffSeconds))
                    .build());
        }
        stopSelf(job.startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
