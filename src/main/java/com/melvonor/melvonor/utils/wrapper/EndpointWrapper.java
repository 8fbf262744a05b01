/*
 * Supplies endpoint setup for the main screen: base URLs chosen by endpoint type, the endpoint
 * list handed to the pager fragment at a given position, and the navigation drawer header. The URL
 * and endpoint-list methods are plain lookups from build settings and Config. callToHeaders
 * restyles the drawer menu, then starts the whoami header request and returns that request's Call.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.PlaceholderFragment;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.SectionsPagerAdapter;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningFragment;
import com.melvonor.melvonor.endpoint.webview.WebviewPlaceholderFragment;
import com.melvonor.melvonor.utils.EndpointWrapperInterface;
import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.navigation.NavigationView;

import retrofit2.Call;

public class EndpointWrapper implements EndpointWrapperInterface {

    private static final String TAG = "EndpointWrapper";


    /**
     * Returns false unconditionally.
     */
    public static boolean refreshData() {

        return false;
    }

    @Override
    public String getUrlByEndpoint(String type) {

        // Null or unknown types fall through to API_URL. With USE_KNOWLEDGEBASE_V3 true, a
        // knowledgebase request gets PORTAL_URL + "v3/school/"; with it false, knowledgebase and
        // webviews both get PORTAL_URL + "school/".
        if (type != null && type.equals("knowledgebase"))
            return BuildConfig.PORTAL_URL + (BuildConfig.USE_KNOWLEDGEBASE_V3.booleanValue() ? "v3/" : "") + "school/";
        else if (type != null && type.equals("webviews"))
            return BuildConfig.PORTAL_URL + "school/";
        else
            return BuildConfig.API_URL;
    }

    @Override
    public SectionsPagerAdapter setEndpointByInstance(SectionsPagerAdapter sectionsPagerAdapter, Config config, String key, int position, Bundle savedInstanceState, Activity self) throws IllegalAccessException {

        // The section id is read from savedInstanceState under key, with R.id.nav_home as the
        // default, so savedInstanceState must be non-null. Only the four listed fragment types
        // receive endpoints; any other fragment at that position is left as it is, and the same
        // adapter is returned either way.
        if (sectionsPagerAdapter.getItem(position) instanceof PlaceholderFragment)
            ((PlaceholderFragment) sectionsPagerAdapter.getItem(position)).setEndpoints(config.getEndpointArrayListBySection(savedInstanceState.getInt(key, R.id.nav_home), self));
        else if (sectionsPagerAdapter.getItem(position) instanceof PlanningFragment)
            ((PlanningFragment) sectionsPagerAdapter.getItem(position)).setEndpoints(config.getEndpointArrayListBySection(savedInstanceState.getInt(key, R.id.nav_home), self));
        else if (sectionsPagerAdapter.getItem(position) instanceof PlaceholderDashboardFragment)
            ((PlaceholderDashboardFragment) sectionsPagerAdapter.getItem(position)).setEndpoints(config.getEndpointArrayListBySection(savedInstanceState.getInt(key, R.id.nav_home), self));
        else if (sectionsPagerAdapter.getItem(position) instanceof WebviewPlaceholderFragment)
            ((WebviewPlaceholderFragment) sectionsPagerAdapter.getItem(position)).setEndpoints(config.getEndpointArrayListBySection(savedInstanceState.getInt(key, R.id.nav_home), self));

        return sectionsPagerAdapter;
    }


    @Override
    public Call callToHeaders(Call call, NavigationView navigationView, Config config, AppCompatActivity self) {

        //get menu from navigationView
        Menu menu = navigationView.getMenu();
        // find MenuItem you want to change
        int colorPrimary;
        // Context.getColor exists only from API 23 (M), so older devices read the color through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            colorPrimary = self.getColor(R.color.colorAppThemePrimary);
        else
            //noinspection deprecation
            colorPrimary = self.getResources().getColor(R.color.colorAppThemePrimary);

        // One span instance colors the whole title of each of the three group headers; findItem
        // returns null for an id the menu lacks, so the menu must contain all three.
        ForegroundColorSpan foregroundColorSpanPrimary = new ForegroundColorSpan(colorPrimary);

        MenuItem groupItem = menu.findItem(R.id.title_group1);

        SpannableString coloredTitle = new SpannableString(groupItem.getTitle());

        coloredTitle.setSpan(foregroundColorSpanPrimary, 0, coloredTitle.length(), 0);

        groupItem.setTitle(coloredTitle);

        groupItem = menu.findItem(R.id.title_group2);

        coloredTitle = new SpannableString(groupItem.getTitle());

        coloredTitle.setSpan(foregroundColorSpanPrimary, 0, coloredTitle.length(), 0);

        groupItem.setTitle(coloredTitle);

        groupItem = menu.findItem(R.id.title_group3);

        coloredTitle = new SpannableString(groupItem.getTitle());

        coloredTitle.setSpan(foregroundColorSpanPrimary, 0, coloredTitle.length(), 0);

        groupItem.setTitle(coloredTitle);

        // The whoami request starts only after the titles are colored; the incoming call is passed
        // on to it, and the Call it returns becomes this method's result.
        return new HeaderWhoamiEndpoint().callData(navigationView, config, self, call);
    }
}
