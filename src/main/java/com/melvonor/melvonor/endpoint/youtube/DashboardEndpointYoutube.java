package com.melvonor.melvonor.endpoint.youtube;

import android.content.Context;

/**
 * Dashboard card of the latest Youtube posts: the same feed as YoutubeEndpoint, without a tab name, like
 * the other dashboard tiles.
 */
public class DashboardEndpointYoutube extends YoutubeEndpoint {

    @Override
    public String getName(Context context) {
        return null;
    }
}
