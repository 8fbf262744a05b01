package com.melvonor.melvonor.utils.config;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;

import java.util.ArrayList;

public class PlanningConfig {
    /**
     * The planning section holds a single endpoint.
     */
    public static ArrayList<Endpoint<?>> getEndpointPlanning() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new PlanningEndpoint());
        return endpoints;
    }

    /**
     * Reminders 10 minutes before the events that have a video-call link.
     */
    public static boolean getVisioNotifEnable() {
        return true;
    }
}
