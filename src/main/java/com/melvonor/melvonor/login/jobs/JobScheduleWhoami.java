package com.melvonor.melvonor.login.jobs;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Job whose only work is refreshing the whoami data of a logged-in user.
 */
public class JobScheduleWhoami extends JobService {

    private static final String TAG = "JobScheduleWhoami";

    /**
     * {@inheritDoc}
     * Called when Job is started.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // Passes itself and params so the task can call jobFinished. Returning true keeps the job
        // alive until then.
        new JobServiceWhoami(getApplicationContext()).execute(this, params);
        return true;
    }

    /**
     * {@inheritDoc}
     * Called when Job is stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks the system to reschedule if the job is stopped early.
        return true;
    }
}
