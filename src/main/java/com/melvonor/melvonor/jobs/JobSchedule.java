/*
 * Schedules, cancels and runs periodic background jobs through the platform JobScheduler.
 * launchAllJob registers one persisted, network-requiring periodic job for each ServiceModel whose
 * id is not already pending, and cancelJob and cancelAllJob remove them again. When the system
 * starts a job, onStartJob either posts a terms-of-use notification and finishes at once (when
 * CguWrapper reports a changed version), or hands this service and its parameters to JobsService.
 * JobsService runs the work in the background and calls jobFinished itself.
 */
package com.melvonor.melvonor.jobs;

import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;
import com.melvonor.melvonor.utils.wrapper.CguWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Job scheduler manager
 */
public class JobSchedule extends JobService {

    /**
     * Constant tag of class
     */
    private static final String TAG = "JobSchedule";

    /**
     * Launch JobService with parameters given in services List
     *
     * @param context Current context
     * @param services Parameters of future JobService
     */
    public static void launchAllJob(Context context, List<ServiceModel> services) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // The pending ids are collected first. Scheduling an id that is already pending would
        // replace that job and restart its period, so those services are skipped. A changed
        // interval or job class for such an id only takes effect after the job is cancelled.
        List<Integer> pendingIds = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            pendingIds.add(job.getId());
        }

        for (ServiceModel service : services) {
            if (!pendingIds.contains(service.getId())) {
                // The interval is in milliseconds. A persisted job survives a reboot, which
                // requires the app to hold the boot-completed permission.
                scheduler.schedule(
                        new JobInfo.Builder(
                                service.getId(),
                                new ComponentName(context, service.getJobClass()))
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                .setPeriodic(service.getInterval())
                                .setPersisted(true)
                                .build());
            }
        }
    }

    /**
     * Kill all JobService
     *
     * @param context Current context
     */
    public static void cancelAllJob(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        // This removes every job of this app, including jobs that launchAllJob did not schedule.
        scheduler.cancelAll();
    }

    /**
     * Kill specific JobService
     *
     * @param context Current context
     * @param jobId   Job id to kill
     */
    public static void cancelJob(Context context, int jobId) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> allCurrentJob = scheduler.getAllPendingJobs();

        // An id that is not pending leads to no cancel call. Job ids are unique within the app, so
        // at most one entry matches.
        for (JobInfo job :
                allCurrentJob) {
            if (job.getId() == jobId) {
                scheduler.cancel(jobId);
            }
        }
    }

    /**
     * {@inheritDoc}
     * Called when Job is started.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        if (new CguWrapper().isVersionChanged(getApplicationContext())) {
            Intent detailIntent = new Intent(this, DialogActivity.class);
            detailIntent.putExtra("cgu", getString(R.string.cgu));

            //  Preparing PendingIntent to aim DialogActivity and added flags
            PendingIntent detailPendingIntent = PendingIntent.getActivity(
                    this,
                    99,
                    detailIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The fixed notification id 14 makes a repeated notice replace the previous one rather
            // than stack.
            new NotificationHelper(getBaseContext()).sendNotification(
                    new NotificationModel()
                    .setPendingIntent(detailPendingIntent)
                    .setChannelId("cgu")
                    .setChannelName("CGU")
                    .setId(14)
                    .setDrawable(R.drawable.ic_flag_white_24dp)
                    .setTitle(getString(R.string.cgu_info))
                    .setContent(getString(R.string.cgu_info_message))
                            .setObject(getString(R.string.cgu)).setType("")
            );
            // Passing false means no retry is requested; the periodic job still runs again at its
            // next interval.
            jobFinished(params, false);
        } else {
            // We pass 'params' so JobsService can call jobFinished(params, false);
            new JobsService(this).execute(this, params);
        }
        // Returning true keeps the job active until jobFinished is called, which each branch does:
        // directly above, or later from JobsService.
        return true;
    }

    /**
     * {@inheritDoc}
     * Called when Job is stopped.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule a job that was stopped before finishing.
        return true;
    }
}
