// Stand-in for Firebase JobDispatcher's GooglePlayDriver: an AlarmManager alarm at the window end starts the job service.
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    void schedule(Job job) {
        // As with the real library, the service is reached through its ACTION_EXECUTE filter
        // in the manifest; the extras say which job runs.
        if (!job.replaceCurrent && PendingIntent.getService(context, job.tag.hashCode(), jobIntent(job.tag),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        Intent intent = jobIntent(job.tag).putExtra(JobService.EXTRA_SERVICE, job.service.getName())
                .putExtra(JobService.EXTRA_BACKOFF, job.retryStrategy.initialBackoffSeconds);
        // Unlike the library, which hands jobs to Google Play services and may run them at any
        // point in the window, this stub always runs a job at the window end.
        long at = System.currentTimeMillis() + job.trigger.windowEnd * 1000L;
        alarms().set(AlarmManager.RTC_WAKEUP, at, PendingIntent.getService(context, job.tag.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    void cancel(String tag) {
        PendingIntent pending = PendingIntent.getService(context, tag.hashCode(), jobIntent(tag),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarms().cancel(pending);
            pending.cancel();
        }
    }

    private Intent jobIntent(String tag) {
        return new Intent(JobService.ACTION_EXECUTE).setPackage(context.getPackageName())
                .putExtra(JobService.EXTRA_TAG, tag);
    }

    private AlarmManager alarms() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
