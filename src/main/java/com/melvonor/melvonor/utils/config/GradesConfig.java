/*
 * Supplies the grades section's endpoint list, rebuilt as a new single-entry list on each call.
 */
package com.melvonor.melvonor.utils.config;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.grades.GradesEndpoint;

import java.util.ArrayList;

public class GradesConfig {
    public static ArrayList<Endpoint<?>> getEndpointGrades() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new GradesEndpoint());
        return endpoints;
    }
}
