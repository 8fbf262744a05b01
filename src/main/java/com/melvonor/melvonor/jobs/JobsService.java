package com.melvonor.melvonor.jobs;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.fcm.SendData;
import com.melvonor.melvonor.endpoint.grades.GradesEndpoint;
import com.melvonor.melvonor.endpoint.grades.job.GradesUpdate;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.job.PlanningUpdate;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;

import java.lang.ref.WeakReference;

import okhttp3.HttpUrl;

/**
 * Asynchronous task for Job Scheduler
 * This class will be running asynchronously to execute jobs.
 * It's deprecated but easy to implemented, recommended to be change with an IntentService or WorkManager
 */
class JobsService extends AsyncTask {

    /**
     * Constant tag of class
     */
    private static final String TAG = "JobsService";

    /**
     * Weak reference to application context
     */
    private final transient WeakReference<Context> context;

    /**
     * Application state of CheckBoxData
     */
    private final transient boolean checkBoxData;

    /**
     * Constructor of JobsService
     *
     * @param context Current context
     */
    JobsService(Context context) {
        // The data preference is read once here, so a change made while the task runs does not
        // affect that run.
        this.context = new WeakReference<>(context);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        checkBoxData = preferences.getBoolean(context.getString(R.string.check_box_data), false);
    }

    /**
     * {@inheritDoc}
     * Execution of all jobs (Grades, Planning)
     */
    @Override
    protected Object doInBackground(Object[] params) {

        /* Get connectivity status */
        ConnectivityManager cm = (ConnectivityManager) context.get().getSystemService(Context.CONNECTIVITY_SERVICE);

        /* Get network info */
        NetworkInfo activeNetwork = null;
        // A null ConnectivityManager leaves activeNetwork null. That only matters when the
        // wifi-only preference is set.
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }

        // With the preference unchecked, work runs on any network or none. With it checked, work
        // runs only when the active network is wifi; otherwise the job just finishes.
        if (!checkBoxData) {
            /* If checkbox is unchecked */
            doWork(context.get());
        } else if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            /* If checkbox is checked and WIFI is on */
            doWork(context.get());
        }
        // Reached on every normal path, including when work is skipped. params must be
        // {JobSchedule, JobParameters} in that order, or jobFinished is never called. false means
        // no retry.
        if (params[0] instanceof JobSchedule && params[1] instanceof JobParameters) {
            ((JobSchedule) params[0]).jobFinished((JobParameters) params[1], false);
        }
        return null;
    }

    /**
     * Executed async tasks
     *
     * @param myContext Current context
     */
    private void doWork(Context myContext) {
        /* Re-send FCM data */
        SendData.reSendFcm(myContext);

        /* If user is still logged in */
        if (new LoginWrapper().getLoginStatus(myContext)) {
            // FCM data is re-sent first, then caches are refreshed only for a logged-in user. Each
            // URL is the endpoint's base plus its name, e.g. the "grades" base followed by
            // "grades".
            EndpointWrapper endpointWrapper = new EndpointWrapper();
            /* Grades cache management */
            new GradesUpdate(myContext).notifyGradesChange(GradesEndpoint.getCache(
                    myContext,
                    HttpUrl.parse(endpointWrapper.getUrlByEndpoint("grades") + "grades")).getResponse());

            /* Planning cache management */
            new PlanningUpdate(myContext).notifyPlanningChange(
                    PlanningEndpoint.getCache(
                            myContext,
                            HttpUrl.parse(endpointWrapper.getUrlByEndpoint("planning") + "planning")));
        }
    }
}
