/*
 * Runs the whoami profile refresh on a background thread for a scheduled job, then reports the job
 * as finished. It skips the network call when the user limited syncing to Wi-Fi and no Wi-Fi
 * network is active.
 */
package com.melvonor.melvonor.login.jobs;

import android.app.job.JobParameters;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;

import java.lang.ref.WeakReference;

public class JobServiceWhoami extends AsyncTask {
    private boolean checkBoxData;
    private final transient WeakReference<Context> context;

    public JobServiceWhoami(Context context) {
        this.context = new WeakReference<>(context);
        // The Wi-Fi-only preference is read once here, so a change after construction does not
        // affect this run.
        checkBoxData = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.check_box_data), false);
    }

    @Override
    protected Object doInBackground(Object[] param) {
        ConnectivityManager connMgr = (ConnectivityManager) context.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }

        // With the preference off, the refresh always runs; with it on, it runs only when the
        // active network is Wi-Fi.
        if (!checkBoxData) {
            doWork(context.get());
        } else if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            doWork(context.get());
        // jobFinished is called even when the refresh was skipped, and false asks the scheduler
        // not to reschedule the job.
        if (param[0] instanceof JobScheduleWhoami) {
            if (param[1] instanceof JobParameters) {
                ((JobScheduleWhoami) param[0]).jobFinished((JobParameters) param[1], false);
            }
        }

        return null;
    }

    private void doWork(Context context) {
        LoginWrapper loginWrapper = new LoginWrapper();
        // Refreshes only while LoginWrapper reports a signed-in user.
        if (loginWrapper.getLoginStatus(context)) {
            new WhoamiUpdate(context).updateWhoAmI();
        }
    }
}
