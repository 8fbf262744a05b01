/*
 * Assembles the endpoint lists behind the dashboard: the main feed, the header, the cards and the
 * names of private endpoints. Only the main feed reads the login profile, leaving out job offers
 * for faculty, and getPositionTab maps a tab name to its index in the social endpoint list.
 */
package com.melvonor.melvonor.utils.config;

import android.content.Context;
import android.content.ContextWrapper;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.coming.ComingUpEndpoint;
import com.melvonor.melvonor.endpoint.dashboard.DashboardEndpointHeader;
import com.melvonor.melvonor.endpoint.facebook.DashboardEndpointFacebook;
import com.melvonor.melvonor.endpoint.fcm.dashboard.FcmDashboardEndpoint;
import com.melvonor.melvonor.endpoint.jobteaser.JobteaserEndpoint;
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning;
import com.melvonor.melvonor.endpoint.youtube.DashboardEndpointYoutube;
import com.melvonor.melvonor.login.utils.LoginTools;

import java.util.ArrayList;

public class DashboardConfig extends ContextWrapper {

    public DashboardConfig(Context base) {
        super(base);
    }

    public static ArrayList<Endpoint<?>> getEndpointDashboard(Context baseContext) {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new ComingUpEndpoint());
        endpoints.add(new FcmDashboardEndpoint());

        // A null or non-faculty profile keeps the dashboard job offers, so the list has three
        // entries instead of two.
        if (!"faculty".equals(LoginTools.getProfile(baseContext))) {
            endpoints.add(new JobteaserEndpoint(JobteaserEndpoint.DASHBOARD_OFFERS));
        }

        return endpoints;
    }

    public static ArrayList<Endpoint<?>> getEndpointDashboardHeader() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new DashboardEndpointHeader());
        endpoints.add(new DashboardEndpointPlanning());
        return endpoints;
    }

    /**
     * Always returns the same three names in this order, as a new list each call.
     */
    public static ArrayList<String> getEndpointNamePrivate() {
        ArrayList<String> names = new ArrayList<>();
        names.add("grades");
        names.add("planning");
        names.add("whoami");
        return names;
    }

    public ArrayList<Endpoint<?>> getEndpointDashboardCard() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new DashboardEndpointFacebook());
        endpoints.add(new DashboardEndpointYoutube());

        return endpoints;
    }

    /**
     * Linear search over the social tabs by localized name, returning the first match. With no
     * match it falls back to 0, the same result as a match on the first tab; a null value throws
     * NullPointerException when equals is called.
     */
    public int getPositionTab(String value, Context context) {

        ArrayList<Endpoint<?>> tabsList = SocialConfig.getEndpointSocial();

        for (int i = 0; i < tabsList.size(); i++) {
            if (value.equals(tabsList.get(i).getName(context))) {
                return i;
            }
        }
        return 0;
    }
}
