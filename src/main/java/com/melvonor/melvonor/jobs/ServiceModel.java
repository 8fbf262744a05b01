package com.melvonor.melvonor.jobs;

import android.app.job.JobService;

/**
 * Parameters of one periodic job given to JobSchedule.launchAllJob
 */
public class ServiceModel {

    /**
     * Name of the job's flag; nothing reads it
     */
    private final String flag;

    /**
     * Job id, unique per app
     */
    private final int id;

    /**
     * JobService run by the job
     */
    private final Class<? extends JobService> jobClass;

    /**
     * Period of the job in milliseconds
     */
    private final long interval;

    /**
     * Constructor of ServiceModel
     *
     * @param flag     Name of the job's flag
     * @param id       Job id
     * @param jobClass JobService run by the job
     * @param interval Period of the job in milliseconds
     */
    public ServiceModel(String flag, int id, Class<? extends JobService> jobClass, long interval) {
        this.flag = flag;
        this.id = id;
        this.jobClass = jobClass;
        this.interval = interval;
    }

    public int getId() {
        return id;
    }

    public Class<? extends JobService> getJobClass() {
        return jobClass;
    }

    public long getInterval() {
        return interval;
    }
}
