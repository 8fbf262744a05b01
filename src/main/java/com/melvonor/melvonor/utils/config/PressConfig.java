/*
 * Builds the press section's endpoint list anew on each call, with NewsEndpoint at index 0 and
 * EventsEndpoint at index 1, so each caller gets its own list to change.
 */
package com.melvonor.melvonor.utils.config;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.events.EventsEndpoint;
import com.melvonor.melvonor.endpoint.news.NewsEndpoint;

import java.util.ArrayList;

public class PressConfig {
    /**
     * The press section: news, then events, both read from "news".
     */
    public static ArrayList<Endpoint<?>> getEndpointPress() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new NewsEndpoint());
        endpoints.add(new EventsEndpoint());
        return endpoints;
    }
}
