package com.melvonor.melvonor.endpoint.fcm.dashboard;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.fcm.FcmObject;
import com.melvonor.melvonor.endpoint.fcm.adapter.FcmAdapter;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.NotificationBadgeWrapper;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Messaging tab of the dashboard: the stored push messages. Nothing is fetched; the list is read
 * from the "FCM" cache. The Retrofit hooks return null.
 */
public class FcmDashboardEndpoint implements Endpoint<FcmDashboardEndpoint> {

    private static final String TAG = "FcmDashboardEndpoint";

    private transient View rootView;
    private transient FcmAdapter adapter;

    /**
     * Stored push messages, newest first; empty when none is stored or the read fails
     *
     * @param context Current context
     */
    @SuppressWarnings("unchecked")
    public static List<FcmObject> getListFcm(Context context) {
        Type listType = new TypeToken<List<FcmObject>>() {
        }.getType();
        List<FcmObject> fcmObjects = null;
        try {
            fcmObjects = (List<FcmObject>) new CacheManager(context, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), listType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fcmObjects == null ? new ArrayList<>() : fcmObjects;
    }

    /**
     * Shows the stored list again and its size on the tab badge. Runs on the UI thread; does
     * nothing before callData.
     */
    public void setAdapter() {
        if (rootView != null) {
            List<FcmObject> fcmObjects = getListFcm(rootView.getContext());
            RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
            adapter = new FcmAdapter(fcmObjects, true);
            recyclerView.setAdapter(adapter);
            new NotificationBadgeWrapper().updateBadge(FcmWrapper.getExtraKey(), fcmObjects.size());
        }
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_messaging_dashboard);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.section_messaging_dashboard);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call<FcmDashboardEndpoint> get(Context context, EndpointInterface endpointInterface) {
        return null;
    }

    @Override
    public Callback<FcmDashboardEndpoint> objectCallback(View rootView) {
        return null;
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        callCachedData(rootView);
        return null;
    }

    @Override
    public void callCachedData(View rootView) {
        this.rootView = rootView;
        setAdapter();

        SwipeRefreshLayout swipeToRefresh = rootView.findViewById(R.id.swipe_to_refresh);
        swipeToRefresh.post(() -> swipeToRefresh.setRefreshing(false));
    }

    /**
     * Takes an FcmObject, whose row is replaced, or a List of FcmObject, which replaces the rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void notifyAdapter(Object o, Context context) {
        if (adapter == null) {
            return;
        }
        if (o instanceof FcmObject) {
            adapter.updateFcmObject((FcmObject) o);
        } else if (o instanceof List) {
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
