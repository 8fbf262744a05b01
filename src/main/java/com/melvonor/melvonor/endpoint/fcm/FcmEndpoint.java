/*
 * Shows the cached push messages from FcmDashboardEndpoint.getListFcm, both on first display and
 * on every refresh. The FcmAdapter created there is kept, so notifyAdapter can replace its list
 * later without rebuilding the page.
 */
package com.melvonor.melvonor.endpoint.fcm;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.fcm.adapter.FcmAdapter;
import com.melvonor.melvonor.endpoint.fcm.dashboard.FcmDashboardEndpoint;
import com.melvonor.melvonor.utils.config.Config;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Messaging section: the stored push messages. Nothing is fetched; a refresh reads the cache again.
 * The Retrofit hooks return null.
 */
public class FcmEndpoint implements Endpoint<FcmEndpoint> {

    private static final String TAG = "FcmEndpoint";

    /**
     * Set by callCachedData. Until that first runs it is null, and notifyAdapter does nothing.
     */
    private transient FcmAdapter adapter;

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_messaging);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.action_messaging);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call<FcmEndpoint> get(Context context, EndpointInterface endpointInterface) {
        return null;
    }

    @Override
    public Callback<FcmEndpoint> objectCallback(View rootView) {
        return null;
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        callCachedData(rootView);
        // The list is read synchronously and no request exists, so null is returned and the
        // previous call is dropped.
        return null;
    }

    @Override
    public void callCachedData(View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // A new adapter is created on each refresh. The list is read again from the cache each
        // time.
        adapter = new FcmAdapter(FcmDashboardEndpoint.getListFcm(rootView.getContext()), false);
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout swipeToRefresh = rootView.findViewById(R.id.swipe_to_refresh);
        // Posted so it runs after the current pass on the view's queue. This stops the spinner a
        // swipe started.
        swipeToRefresh.post(() -> swipeToRefresh.setRefreshing(false));
    }

    /**
     * Shows the given list of FcmObject
     */
    @Override
    @SuppressWarnings("unchecked")
    public void notifyAdapter(Object o, Context context) {
        // Only the outer type is checked. The elements are cast to FcmObject as they are.
        if (adapter != null && o instanceof List) {
            adapter.setFcmObjects((List<FcmObject>) o);
        }
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {
        //No implementation
    }
}
