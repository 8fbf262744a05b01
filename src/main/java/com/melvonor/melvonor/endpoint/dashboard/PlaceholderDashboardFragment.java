package com.melvonor.melvonor.endpoint.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.DashboardConfig;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/**
 * One page of the dashboard pager (coming-up, messages, job offers): runs its endpoint on a
 * recycler_view + swipe_to_refresh page. The header and planning tiles sit above the tabs, added to
 * the activity by initDashboardView.
 */
public class PlaceholderDashboardFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    /**
     * Pages whose view exists. Background work (FCM, planning updates) reaches their endpoints
     * through getEndpointNotify from other threads, hence the copy-on-write list.
     */
    private static final List<PlaceholderDashboardFragment> pages = new CopyOnWriteArrayList<>();

    private ArrayList<Endpoint<?>> endpoints;
    private Endpoint<?> endpoint;
    private Call call;

    public static PlaceholderDashboardFragment newInstance(ArrayList<Endpoint<?>> endpoints, int position) {
        PlaceholderDashboardFragment fragment = new PlaceholderDashboardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.setEndpoints(endpoints);
        return fragment;
    }

    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
    }

    /**
     * The endpoint instances the shown pages loaded; never null.
     */
    public static List<Endpoint<?>> getEndpointNotify() {
        List<Endpoint<?>> endpointNotify = new ArrayList<>();
        for (PlaceholderDashboardFragment page : pages) {
            if (page.endpoint != null) endpointNotify.add(page.endpoint);
        }
        return endpointNotify;
    }

    /**
     * Builds the header and planning tiles (DashboardConfig.getEndpointDashboardHeader) above the
     * tab strip of the activity, replacing any earlier one; nothing when no dashboard page is shown.
     */
    public static Runnable initDashboardView(Activity activity, Config config) {
        return () -> {
            removeHeader(activity);
            View tabs = activity.findViewById(R.id.tabs);
            if (pages.isEmpty() || tabs == null || activity.isFinishing()) return;
            ViewGroup parent = (ViewGroup) tabs.getParent();
            View header = LayoutInflater.from(activity).inflate(R.layout.dashboard_header, parent, false);
            parent.addView(header, parent.indexOfChild(tabs));
            for (Endpoint<?> headerEndpoint : DashboardConfig.getEndpointDashboardHeader()) {
                headerEndpoint.callData(header, config, null, null);
            }
        };
    }

    private static void removeHeader(Activity activity) {
        View header = activity.findViewById(R.id.dashboard_header);
        if (header != null) ((ViewGroup) header.getParent()).removeView(header);
    }

    /**
     * Sets up the badge of the messaging tab again and shows the stored message count. May be called
     * off the UI thread.
     */
    public void setupBadge() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            TabLayout tabs = activity.findViewById(R.id.tabs);
            if (tabs != null) new PublicActivityWrapper().tablayoutIcon(tabs, activity);
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
        if (endpoints == null || position >= endpoints.size()) return rootView;

        endpoint = endpoints.get(position);
        pages.add(this);
        Config config = (Config) requireActivity().getApplication();
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        swipeRefreshLayout.setOnRefreshListener(() -> call = endpoint.callData(rootView, config, this, call));
        endpoint.callCachedData(rootView);
        call = endpoint.callData(rootView, config, this, call);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pages.remove(this);
        // Leaving the dashboard removes its header from the activity.
        if (pages.isEmpty() && getActivity() != null) removeHeader(getActivity());
    }
}
