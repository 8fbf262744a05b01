/*
 * Builds a new list on each call holding the Facebook, Twitter and YouTube endpoints at indexes 0,
 * 1 and 2, so callers never share a list.
 */
package com.melvonor.melvonor.utils.config;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.facebook.FacebookEndpoint;
import com.melvonor.melvonor.endpoint.twitter.TwitterEndpoint;
import com.melvonor.melvonor.endpoint.youtube.YoutubeEndpoint;

import java.util.ArrayList;

public class SocialConfig {
    /**
     * The social section tabs in this order; DashboardConfig.getPositionTab finds them by name.
     */
    public static ArrayList<Endpoint<?>> getEndpointSocial() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        // Reordering these adds changes the index each endpoint gets.
        endpoints.add(new FacebookEndpoint());
        endpoints.add(new TwitterEndpoint());
        endpoints.add(new YoutubeEndpoint());
        return endpoints;
    }
}
