/*
 * Builds the messaging section's endpoint list, a fresh ArrayList holding one FcmEndpoint on each
 * call, so one caller's changes never reach another's list.
 */
package com.melvonor.melvonor.utils.config;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.fcm.FcmEndpoint;

import java.util.ArrayList;

public class MessagingConfig {
    /**
     * The messaging section shows the stored push messages.
     */
    public static ArrayList<Endpoint<?>> getEndpointMessaging() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new FcmEndpoint());
        return endpoints;
    }
}
