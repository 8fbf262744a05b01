/*
 * Contract for the app configuration: endpoint lists per drawer section, cache limits, theming of
 * contexts and dialogs, the private drawer setup, and campus resource ids.
 */
package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public interface ConfigInterface {

    /**
     * Endpoints of the drawer section itemId; an unknown id throws.
     */
    ArrayList<Endpoint<?>> getEndpointArrayListBySection(int itemId, Activity currentActivity) throws IllegalAccessException;

    /**
     * Boxed Long, unlike getMaxStale's primitive long, so it may be null.
     */
    Long getMaxStaleFcm();

    Integer getCacheFileSize();

    long getMaxStale();

    void applyTheme(Context context);

    void applyThemePreference(Context context);

    void applyThemeDialog(Context context);

    void navigationDrawerPrivate(NavigationView navigationView);

    int getCampusRes();

    int getCampusRes(String name);
}
