package com.melvonor.melvonor.jobs.resend;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.AsyncTask;

import com.melvonor.melvonor.endpoint.fcm.SendData;

import java.lang.ref.WeakReference;

/**
 * Background task for JobFcmSchedule. It always re-sends FCM data and then finishes the job.
 */
public class JobFcmService extends AsyncTask {
    /**
     * Constant tag of class
     */
    private static final String TAG = "JobFcmService";

    /**
     * Weak reference to application context
     */
    private final transient WeakReference<Context> context;

    /**
     * Constructor of JobFcmService
     *
     * @param context Current context
     */
    JobFcmService(Context context) {
        this.context = new WeakReference<>(context);
    }

    /**
     * {@inheritDoc}
     * Re-sends FCM data, then finishes the job
     */
    @Override
    protected Object doInBackground(Object[] params) {
        doWork(context.get());
        // params must be {JobFcmSchedule, JobParameters} in that order. false tells the system not
        // to retry this run.
        if (params[0] instanceof JobFcmSchedule && params[1] instanceof JobParameters) {
            ((JobFcmSchedule) params[0]).jobFinished((JobParameters) params[1], false);
        }
        return null;
    }

    /**
     * Executed async tasks
     *
     * @param myContext Current context
     */
    private void doWork(Context myContext) {
        SendData.reSendFcm(myContext);
    }
}
