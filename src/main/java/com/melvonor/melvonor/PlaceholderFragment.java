/*
 * Shows one endpoint's page. newInstance stores the page's position in the arguments and hands
 * over the section's endpoint list, and getEndpoint picks the endpoint at that position each time
 * one is needed. Once the view exists, the page shows cached data and starts the request, keeping
 * the returned call so a later refresh passes it back to the endpoint. On resume the page stores
 * its endpoint in a static field, sets the activity's button and records a Countly view. The
 * options menu depends on the login status, and search text goes to the endpoint's filter.
 */
package com.melvonor.melvonor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

import java.util.ArrayList;

import ly.count.android.sdk.Countly;

import retrofit2.Call;

/**
 * A page showing one endpoint of a section in a list that can be refreshed and searched.
 */
public class PlaceholderFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Key of the page's position in the fragment arguments; the arguments survive recreation, the
     * endpoint list does not.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Endpoint of the page shown last, null before any page is shown.
     */
    private static Endpoint endpointNotify;

    /**
     * Not saved with the fragment: a restored fragment gets them again through setEndpoints.
     */
    private ArrayList<Endpoint<?>> endpoints;
    /**
     * Request last returned by the endpoint, passed back on the next callData and to refreshTab;
     * may be null.
     */
    private Call call;

    public static PlaceholderFragment newInstance(ArrayList<Endpoint<?>> endpoints, int position) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, position);
        fragment.setArguments(args);
        // The endpoints are set on the instance, not in the arguments, so a recreated fragment has
        // none until setEndpoints is called.
        fragment.setEndpoints(endpoints);
        return fragment;
    }

    /**
     * Static, so it stays set after the page that set it goes away.
     */
    public static Endpoint getEndpointNotify() {
        return endpointNotify;
    }

    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
    }

    private Endpoint<?> getEndpoint() {
        // Requires endpoints to be set; position 2, for example, picks the third endpoint of the
        // list.
        return endpoints.get(requireArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each page adds its own menu; the adapter hides the menu of pages that are not resumed.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context is the activity, which the endpoints take from the root view.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Config config = (Config) requireContext().getApplicationContext();
        Endpoint<?> endpoint = getEndpoint();
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A pull to refresh first hands the previous call to the wrapper, then starts a new
            // request and keeps its call.
            new PublicActivityWrapper().refreshTab(endpoint, rootView, config, this, call);
            call = endpoint.callData(rootView, config, this, call);
        });
        // The cached data shows until the request answers.
        endpoint.callCachedData(rootView);
        // On the first view call is still null; the endpoint returns the call to keep.
        call = endpoint.callData(rootView, config, this, call);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page on screen is resumed.
        Endpoint<?> endpoint = getEndpoint();
        // Each resume overwrites it, so it holds the endpoint of the page shown last.
        endpointNotify = endpoint;
        ((MelvonorActivity) requireActivity()).initFab(endpoint);
        String countlyName = endpoint.getCountlyName(requireContext());
        // A view is recorded only when the endpoint gives a non-empty name and Countly is usable.
        if (countlyName != null && !countlyName.isEmpty() && new CountlyWrapper().isCountlyAvailable(requireContext()))
            Countly.sharedInstance().views().recordView(countlyName);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is inflated from the login status at the time it is created.
        if (new LoginWrapper().getLoginStatus(requireContext()))
            inflater.inflate(R.menu.menu_private, menu);
        else
            inflater.inflate(R.menu.menu_public, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        Endpoint<?> endpoint = getEndpoint();
        // canSearch may return null, which counts as no search.
        if (Boolean.TRUE.equals(endpoint.canSearch()))
            new PublicActivityWrapper().initSearchMenu(this, (SearchView) searchItem.getActionView(), endpoint, menu);
        else
            searchItem.setVisible(false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both submit and every text change filter, so the list follows each keystroke.
        getEndpoint().setupAdapterFilter(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        getEndpoint().setupAdapterFilter(newText);
        return true;
    }
}
