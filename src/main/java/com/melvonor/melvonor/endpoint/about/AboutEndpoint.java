/*
 * Shows the static About screen as one of the app's endpoints without any network request.
 * callData reads the entries from AboutConfig and hands them to setAdapter. setAdapter installs an
 * AboutAdapter on the view's RecyclerView and then switches off pull-to-refresh, and callData
 * returns null because nothing is enqueued. get and objectCallback return null as well, and
 * callCachedData and initFab do nothing, so the screen depends on callData alone.
 */
package com.melvonor.melvonor.endpoint.about;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.about.adapter.AboutAdapter;
import com.melvonor.melvonor.endpoint.about.adapter.AboutModel;
import com.melvonor.melvonor.utils.config.AboutConfig;
import com.melvonor.melvonor.utils.config.Config;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

public class AboutEndpoint implements Endpoint<AboutEndpoint> {

    public static final Integer NAME = R.string.action_about;

    /**
     * Requires the view to contain recycler_view and swipe_to_refresh. The refresh change is
     * posted to the layout's queue so it runs on the UI thread after the adapter is set, and
     * disabling it prevents pulling to refresh fixed content.
     */
    public static void setAdapter(View view, ArrayList<AboutModel> aboutModels) {

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipeToRefresh = view.findViewById(R.id.swipe_to_refresh);
        recyclerView.setAdapter(new AboutAdapter(aboutModels, view.getContext()));

        // Stop the refresh indicator and disable pull-to-refresh
        swipeToRefresh.post(() -> {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.setEnabled(false);
        });
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_about);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.action_about);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    /**
     * No remote request exists for this screen, so no Call is built.
     */
    @Override
    public Call<AboutEndpoint> get(Context context, EndpointInterface endpointInterface) {
        return null;
    }

    @Override
    public Callback<AboutEndpoint> objectCallback(View rootView) {
        return null;
    }

    @Override
    public void callCachedData(View view) {
        //No implementation
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        AboutConfig aboutConfig = new AboutConfig(fragment.getContext());
        ArrayList<AboutModel> aboutModels = aboutConfig.getAbout();

        setAdapter(rootView, aboutModels);

        return null;
    }

    @Override
    public String getCountlyName(Context context) {
        return context.getString(R.string.countly_about);
    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {
        //No implementation
    }
}
