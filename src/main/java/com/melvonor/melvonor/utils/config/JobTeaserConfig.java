/*
 * Supplies the JobTeaser section's two tabs, offers then events, in that order, as a new list on
 * each call.
 */
package com.melvonor.melvonor.utils.config;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.jobteaser.JobteaserEndpoint;

import java.util.ArrayList;

public class JobTeaserConfig {
    public static ArrayList<Endpoint<?>> getJobTeaser() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new JobteaserEndpoint(JobteaserEndpoint.OFFERS));
        endpoints.add(new JobteaserEndpoint(JobteaserEndpoint.EVENT));
        return endpoints;
    }
}
