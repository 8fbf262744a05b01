package com.melvonor.melvonor.endpoint.planning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The planning page: hosts the PlanningEndpoint, whose day view and refresh layout live in this
 * page while its month pager lives in the PrivateActivity app bar. The optional date (an event
 * dtstart, "yyyy-MM-dd HH:mm:ss Z") is handed to the endpoint as the selected day.
 */
public class PlanningFragment extends Fragment {

    private static final String ARG_POSITION = "position";
    private static final String ARG_DATE = "date";

    /**
     * The endpoint of the planning page shown last; background updates refresh it.
     */
    private static Endpoint<?> endpointNotify;

    private ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
    private Call call;

    public static Fragment newInstance(ArrayList<Endpoint<?>> endpoints, int position) {
        PlanningFragment fragment = new PlanningFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.setEndpoints(endpoints);
        return fragment;
    }

    public static Fragment newInstance(ArrayList<Endpoint<?>> endpoints, int position, String date) {
        Fragment fragment = newInstance(endpoints, position);
        fragment.getArguments().putString(ARG_DATE, date);
        return fragment;
    }

    public static Endpoint<?> getEndpointNotify() {
        return endpointNotify;
    }

    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_planning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        Endpoint<?> endpoint = getEndpoint();
        if (endpoint == null) return;

        String date = requireArguments().getString(ARG_DATE);
        if (date != null && endpoint instanceof PlanningEndpoint) {
            ((PlanningEndpoint) endpoint).setDateSelected(date);
        }
        endpointNotify = endpoint;
        endpoint.initFab((MelvonorActivity) requireActivity());

        Config config = (Config) requireActivity().getApplication();
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh_planning);
        swipeRefreshLayout.setOnRefreshListener(() -> call = endpoint.callData(rootView, config, this, call));
        swipeRefreshLayout.setRefreshing(true);

        // The cached planning shows at once; the request then redraws it with fresh data.
        endpoint.callCachedData(rootView);
        call = endpoint.callData(rootView, config, this, call);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getEndpoint() != null) endpointNotify = getEndpoint();
    }

    private Endpoint<?> getEndpoint() {
        int position = requireArguments().getInt(ARG_POSITION);
        return (endpoints != null && position < endpoints.size()) ? endpoints.get(position) : null;
    }
}
