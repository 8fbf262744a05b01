package com.melvonor.melvonor.endpoint.facebook;

import android.content.Context;

/**
 * Dashboard card of the latest Facebook posts: the same feed as FacebookEndpoint, without a tab name, like
 * the other dashboard tiles.
 */
public class DashboardEndpointFacebook extends FacebookEndpoint {

    @Override
    public String getName(Context context) {
        return null;
    }
}
