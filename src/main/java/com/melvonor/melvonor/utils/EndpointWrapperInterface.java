/*
 * Contract for the endpoint helper: base URLs by endpoint type, names of an endpoint list, placing
 * an endpoint into the sections pager, and wrapping a call with the drawer and config. Both
 * default methods need only getUrlByEndpoint(String) from an implementation.
 */
package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.SectionsPagerAdapter;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public interface EndpointWrapperInterface {

    String getUrlByEndpoint(String type);

    /**
     * The base URL does not depend on the context.
     */
    default String getUrlByEndpoint(Context context, String type) {
        // An implementation that needs the context can override this overload.
        return getUrlByEndpoint(type);
    }

    /**
     * The names of the endpoints in their order, as getName(Context) gives them.
     */
    default List<String> getEndpointsName(ArrayList<Endpoint<?>> endpoints, Context context) {
        // An empty endpoint list gives an empty name list; a null name, such as a dashboard
        // tile's, stays in its place as null.
        List<String> names = new ArrayList<>();
        for (Endpoint<?> endpoint : endpoints)
            names.add(endpoint.getName(context));
        return names;
    }

    SectionsPagerAdapter setEndpointByInstance(SectionsPagerAdapter sectionsPagerAdapter, Config config, String key, int position, Bundle savedInstanceState, Activity self) throws IllegalAccessException;

    Call callToHeaders(Call call, NavigationView navigationView, Config config, AppCompatActivity self);
}
