/*
 * Registers the app's three periodic background jobs through a single call to
 * JobSchedule.launchAllJob, with each job described by a ServiceModel.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.jobs.JobSchedule;
import com.melvonor.melvonor.jobs.ServiceModel;
import com.melvonor.melvonor.jobs.resend.JobFcmSchedule;
import com.melvonor.melvonor.login.jobs.JobScheduleWhoami;
import com.melvonor.melvonor.utils.JobsWrapperInterface;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.NetworkConfig;

import java.util.ArrayList;
import java.util.List;

public class JobsWrapper implements JobsWrapperInterface {

    @SuppressWarnings("unused")
    private static final String TAG = "JobsWrapper";


    @Override
    public void jobsLauncher(Config config, Context context) {

        // Each model pairs a flag name and a distinct id (1 to 3) with its job class and a
        // max-stale value; the general and FCM values come from Config, and the whoami value comes
        // from NetworkConfig.
        List<ServiceModel> serviceModelList = new ArrayList<>();

        serviceModelList.add(new ServiceModel("alarm_set_flag", 1, JobSchedule.class, config.getMaxStale()));

        serviceModelList.add(new ServiceModel("alarm_set_flag_whoami", 2, JobScheduleWhoami.class, NetworkConfig.getMaxStaleWhoami()));

        serviceModelList.add(new ServiceModel("alarm_set_flag_fcm", 3, JobFcmSchedule.class, config.getMaxStaleFcm()));

        // The jobs are launched with the application context taken from Config, not with the
        // context argument.
        JobSchedule.launchAllJob(config.getApplicationContext(),
                serviceModelList
        );
    }


    @Override
    public void jobsLauncherPublic(Config config, Context context) {
    }
}
