package com.melvonor.melvonor.endpoint.feed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Common part of the list pages fed by one GET (news, events, Facebook, Twitter, YouTube, web
 * pages), on the pattern of JobteaserEndpoint: loads body B, shows its items I in recycler_view,
 * and falls back to the cached JSON when the request fails.
 *
 * @param <B> body of the request
 * @param <I> one shown item
 */
public abstract class FeedEndpoint<B, I> implements Endpoint<B> {

    /**
     * Path of the request, also the name of its cache.
     */
    protected abstract String getEndpointName();

    /**
     * Items of a body that is not null; never null.
     */
    protected abstract List<I> getItems(B body);

    /**
     * "last update" text of a body that is not null.
     */
    protected abstract String getTimestamp(B body);

    /**
     * Adapter of the items. A non-zero code adds the status row of Tools, as in EventsAdapter.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(List<I> items, Context context, Integer code, String message);

    /**
     * Type the cached JSON is parsed into: the class itself when it is its own body.
     */
    protected Type getBodyType() {
        return getClass();
    }

    /**
     * The signed token for method, or "" for a visitor: an empty key would log out.
     */
    protected static String getToken(Context context, String method) {
        return LoginTools.isLogged(context) ? LoginTools.getToken(context, method) : "";
    }

    @Override
    public String getName(Context context, int position) {
        return getName(context);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Callback<B> objectCallback(View rootView) {
        return new Callback<B>() {
            @Override
            public void onResponse(Call<B> call, Response<B> response) {
                // A non-2xx reply falls back to the cache entry for the same request URL.
                if (response.isSuccessful() && response.body() != null)
                    applyData(rootView, response.body(), false);
                else
                    applyData(rootView, getCache(rootView.getContext(), call.request().url()), true);
                new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), response.isSuccessful());
            }

            @Override
            public void onFailure(Call<B> call, Throwable t) {
                applyData(rootView, getCache(rootView.getContext(), call.request().url()), true);
                new UiWrapper().swipeRefreshCallback(rootView.findViewById(R.id.swipe_to_refresh), false);
            }
        };
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call previousCall) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(new EndpointWrapper().getUrlByEndpoint(getEndpointName()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(NetworkUtils.client(rootView.getContext().getApplicationContext(), getEndpointName()))
                .build();
        // The passed call is replaced. Callers must keep the returned call.
        Call<B> call = get(rootView.getContext().getApplicationContext(), retrofit.create(EndpointInterface.class));
        call.enqueue(objectCallback(rootView));
        return call;
    }

    @Override
    public void callCachedData(View rootView) {
        HttpUrl url = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(getEndpointName()) + getEndpointName());
        applyData(rootView, getCache(rootView.getContext(), url), false);
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }

    /**
     * An empty list shows the "nothing to show" row; a failed call or no network shows the rows
     * under the offline card with the body's last update.
     */
    private void applyData(View rootView, B body, boolean failed) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) return;
        final List<I> items = body == null ? new ArrayList<>() : getItems(body);
        final String timestamp = body == null ? "" : getTimestamp(body);
        // Posted to the view, as the Retrofit callbacks may run off the UI thread.
        recyclerView.post(() -> {
            Context context = rootView.getContext();
            if (items.isEmpty())
                recyclerView.setAdapter(createAdapter(items, context, Tools.RESPONSE_NULL, context.getString(R.string.no_feed_content)));
            else if (failed || !NetworkUtils.isOnline(context))
                recyclerView.setAdapter(createAdapter(items, context, Tools.NO_INTERNET, timestamp));
            else
                recyclerView.setAdapter(createAdapter(items, context, 0, ""));
        });
    }

    /**
     * The cached body for url, or null when nothing usable is cached.
     */
    private B getCache(Context context, HttpUrl url) {
        String cacheResponse = CacheManager.getFromCache(context, url, getEndpointName());
        try {
            return cacheResponse == null ? null : new Gson().fromJson(cacheResponse, getBodyType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
