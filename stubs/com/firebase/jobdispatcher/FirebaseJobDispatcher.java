// Stand-in for Firebase JobDispatcher's FirebaseJobDispatcher: hands jobs to the driver (AlarmManager).
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        driver.schedule(job);
    }

    /**
     * Always returns 0 here, whatever the driver did.
     */
    public int cancel(String tag) {
        driver.cancel(tag);
        return 0;
    }
}
