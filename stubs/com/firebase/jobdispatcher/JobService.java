// Stand-in for Firebase JobDispatcher's JobService (not served here): a service that runs the job
// it is started for, and stops itself once onStartJob reports the work complete.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class JobService extends Service {
    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction()) && !onStartJob(new JobParameters() {})) {
            Log.d("JobService", "job finished");
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, unlike the real JobService, which the dispatcher binds to.
        return null;
    }
}
