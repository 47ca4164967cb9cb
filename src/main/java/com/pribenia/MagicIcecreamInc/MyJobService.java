package com.pribenia.MagicIcecreamInc;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * {@link JobService} for scheduled jobs; it only logs and reports the job as finished.
 */
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters job) {
        Log.d(TAG, "Performing long running task in scheduled job");

        return false; // Work is complete.
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning false tells the dispatcher not to retry the job after it is stopped.
        return false;
    }
}
