package com.melvonor.melvonor.endpoint;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.utils.config.Config;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * One page of a section: its names, its request and how it fills the page's root view.
 *
 * @param <T> type of the response body
 */
public interface Endpoint<T> {

    /**
     * Name of the endpoint, which also chooses the page's fragment. May be null.
     */
    String getName(Context context);

    /**
     * Title of the page at position in its section.
     */
    String getName(Context context, int position);

    /**
     * Whether the page offers a search field.
     */
    Boolean canSearch();

    Call<T> get(Context context, EndpointInterface endpointInterface);

    Callback<T> objectCallback(View rootView);

    /**
     * Loads the data into rootView. Callers keep the returned call, which may be null.
     */
    Call callData(View rootView, Config config, Fragment fragment, Call call);

    /**
     * Shows the cached data in rootView.
     */
    void callCachedData(View rootView);

    /**
     * Countly view name of the page, or null when none is recorded.
     */
    String getCountlyName(Context context);

    /**
     * Sets up the floating action button of the activity for this page.
     */
    void initFab(MelvonorActivity activity);

    /**
     * Filters the shown rows by text. Endpoints without a filter do nothing.
     */
    default void setupAdapterFilter(String text) {
    }

    /**
     * Updates the shown rows with data received elsewhere. Endpoints without such an update do
     * nothing.
     */
    default void notifyAdapter(Object data, Context context) {
    }
}
