/*
 * Loads job events or job offers for a list screen or a dashboard card, and falls back to a cached
 * copy when the request fails. endpointType decides which of the two server calls is made, which
 * empty-list message is shown and which analytics name is reported. callData builds a Retrofit
 * client, and its callback passes the reply to applyData, or passes the cached copy to
 * applyDataFailure. Either path installs a new JobteaserAdapter and keeps the list that
 * setupAdapterFilter later searches. endpointName is shared state: callData or callCachedData must
 * set it before getCache builds its cache key.
 */
package com.melvonor.melvonor.endpoint.jobteaser;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.jobteaser.adapter.JobteaserAdapter;
import com.melvonor.melvonor.endpoint.jobteaser.adapter.JobteaserResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.JobTeaserConfig;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class JobteaserEndpoint implements Endpoint<JobteaserEndpoint> {
    public static final Integer NAME = R.string.job_offer;
    public static final String ENDPOINT_NAME = "career/";
    public static final String TAG = "JobteaserEndpoint";

    /**
     * Order matters: values below OFFERS mean events, and values above DASHBOARD_EVENT mean
     * offers.
     */
    public static final int EVENT = 0;
    public static final int DASHBOARD_EVENT = 1;
    public static final int OFFERS = 2;
    public static final int DASHBOARD_OFFERS = 3;

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("response")
    @Expose
    public List<JobteaserResponse> response;

    /**
     * Becomes "events" or "offers" in callData or callCachedData; until then the cache key is just
     * "career/".
     */
    private transient String endpointName = "";
    private final transient int endpointType;
    private JobteaserAdapter adapter;
    private final boolean canSearch = true;
    /**
     * The unfiltered list that searches run against; null after an empty reply, so a search then
     * yields an empty list.
     */
    private List<JobteaserResponse> responseJob;


    public JobteaserEndpoint(int type) {
        this.endpointType = type;
    }
    @Override
    public void initFab(MelvonorActivity activity) {

    }

    @Override
    public String getName(Context context) {
        // Dashboard types return the TAG constant rather than a localized title; EVENT gives
        // job_event and OFFERS gives job_offer.
        return (endpointType == DASHBOARD_EVENT || endpointType == DASHBOARD_OFFERS) ?
                TAG : context.getString(endpointType < OFFERS ? R.string.job_event : R.string.job_offer);
    }

    @Override
    public String getName(Context context, int position) {
        return (endpointType == DASHBOARD_EVENT || endpointType == DASHBOARD_OFFERS) ?
                TAG : context.getString(endpointType < OFFERS ? R.string.job_event : R.string.job_offer);
    }

    @Override
    public Boolean canSearch() {
        return canSearch;
    }

    @Override
    public Call<JobteaserEndpoint> get(Context context, EndpointInterface service) {
        String login = LoginTools.getLogin(context);
        // Both requests send the token stored under "planning", not a career-specific one.
        return (endpointType < OFFERS) ? service.getJobEvents(login, LoginTools.getToken(context, "planning")) : service.getJobOffers(login, LoginTools.getToken(context, "planning"));
    }

    @Override
    public Callback<JobteaserEndpoint> objectCallback(View rootView) {
        return new Callback<JobteaserEndpoint>() {
            @Override
            public void onResponse(Call<JobteaserEndpoint> call, Response<JobteaserEndpoint> response) {
                if (response.isSuccessful())
                    applyData(rootView, response.body());
                else {
                    // A non-2xx reply is treated like a network failure and the cached copy is
                    // shown.
                    JobteaserEndpoint cached = getCache(rootView.getContext(), call.request().url(), endpointType);
                    applyDataFailure(rootView, cached.getResponse(), cached.getTimestamp());
                }
                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                // Stops the refresh spinner, passing whether the reply succeeded.
                new UiWrapper().swipeRefreshCallback(swipeRefreshLayout, response.isSuccessful());
            }

            @Override
            public void onFailure(Call<JobteaserEndpoint> call, Throwable t) {
                JobteaserEndpoint cached = getCache(rootView.getContext(), call.request().url(), endpointType);
                applyDataFailure(rootView, cached.getResponse(), cached.getTimestamp());
                SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                new UiWrapper().swipeRefreshCallback(swipeRefreshLayout, false);
            }
        };
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call jobCall) {
        List<Endpoint<?>> jtList = JobTeaserConfig.getJobTeaser();
        // With exactly one job source configured, the toolbar is dropped unless this is the offers
        // dashboard card.
        if (jtList.size() == 1 && endpointType != DASHBOARD_OFFERS)
            Tools.removeToolbar(fragment);

        // Must run before getCache, which reads endpointName to build the cache key.
        endpointName = (endpointType < OFFERS) ? "events" : "offers";

        // The client is tagged with the full path, e.g. "career/offers", which matches the key
        // getCache uses for the same data.
        OkHttpClient client = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME + endpointName);
        String url = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        EndpointInterface service = retrofit.create(EndpointInterface.class);
        jobCall = get(rootView.getContext().getApplicationContext(), service);
        // Runs asynchronously; the returned call replaces the one passed in.
        jobCall.enqueue(objectCallback(rootView));
        return jobCall;
    }

    @Override
    public void callCachedData(View eventView) {
        endpointName = (endpointType < OFFERS) ? "events" : "offers";
        // Rebuilds the same URL a live request would hit, e.g. base + "career/events", so the
        // cache lookup finds that entry.
        String url = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME + endpointName;
        HttpUrl httpUrl = HttpUrl.parse(url);
        JobteaserEndpoint job = getCache(eventView.getContext(), httpUrl, endpointType);

        // Cached data goes through applyData, so offline it shows the NO_INTERNET state with the
        // cached timestamp.
        applyData(eventView, job);
    }

    @Override
    public void setupAdapterFilter(String filtre) {
        final List<JobteaserResponse> filteredItemList = new ArrayList<>();
        if (responseJob != null) {
            for (JobteaserResponse response : responseJob) {
                // Pattern.quote matches the filter text literally, ignoring case, so "c++" is not
                // read as a regex; an empty filter keeps every item.
                final Pattern pattern = Pattern.compile(Pattern.quote(filtre), Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(response.getTitle()).find() ||
                        pattern.matcher(response.getDeadline()).find() ||
                        pattern.matcher(response.getType()).find()) {
                    filteredItemList.add(response);
                }
            }
        }
        adapter.setFilter(filteredItemList, filtre);
    }

    @Override
    public String getCountlyName(Context context) {
        int name;
        switch (endpointType) {
            case EVENT:
                name = R.string.countly_jobteaser_events;
                break;
            case OFFERS:
                name = R.string.countly_jobteaser_offers;
                break;
            // DASHBOARD_EVENT and DASHBOARD_OFFERS both report the dashboard name.
            default:
                name = R.string.countly_jobteaser_dashboard;
        }
        return new CountlyWrapper().getCountlyEndpoint(context, null, context.getString(name));
    }

    private void applyData(View rootView, JobteaserEndpoint jobteaserEndpoint) {
        RecyclerView jobView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (jobView != null) {
                if (jobteaserEndpoint.getResponse().isEmpty()) {

                    String emptyResponseInfo = rootView.getContext().getString(R.string.no_jobteaser);
                    // Message by type: 0 and 1 get no_jobteaser, 2 gets no_jobteaser_offers, and 3
                    // gets no_jobteaser_offers_dashboard.
                    if (endpointType > DASHBOARD_EVENT) {
                        emptyResponseInfo = rootView.getContext().getString(R.string.no_jobteaser_offers);
                        if (endpointType == DASHBOARD_OFFERS)
                            emptyResponseInfo = rootView.getContext().getString(R.string.no_jobteaser_offers_dashboard);
                    }
                    adapter = new JobteaserAdapter(jobteaserEndpoint.getResponse(), rootView.getContext(), Tools.RESPONSE_NULL, emptyResponseInfo, endpointType);
                    // Clearing the list makes later searches return nothing instead of stale
                    // items.
                    responseJob = null;
                } else if (!NetworkUtils.isOnline(rootView.getContext())) {
                    adapter = new JobteaserAdapter(jobteaserEndpoint.getResponse(), rootView.getContext(), Tools.NO_INTERNET, jobteaserEndpoint.getTimestamp(), endpointType);
                    jobView.setAdapter(adapter);
                    responseJob = jobteaserEndpoint.getResponse();
                } else {
                    adapter = new JobteaserAdapter(jobteaserEndpoint.getResponse(), rootView.getContext(), endpointType);
                    jobView.setAdapter(adapter);
                    responseJob = jobteaserEndpoint.getResponse();
                }
                jobView.setAdapter(adapter);
            }
        });
    }

    public List<JobteaserResponse> getResponse() {
        // A null list becomes a new empty list, so isEmpty() is always safe.
        return (response == null) ? new ArrayList<>() : response;
    }

    public String getTimestamp() {
        return (timestamp == null) ? "" : timestamp;
    }

    private void applyDataFailure(View rootView, List<JobteaserResponse> jobteaserResponse, String timestamp) {
        RecyclerView jobView = rootView.findViewById(R.id.recycler_view);
        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (jobView != null) {
                // Unlike applyData, an empty cached list is kept, so filtering then searches an
                // empty list rather than null.
                responseJob = jobteaserResponse;
                if (jobteaserResponse.isEmpty()) {

                    String emptyResponseInfo = rootView.getContext().getString(R.string.no_jobteaser);
                    if (endpointType > DASHBOARD_EVENT) {
                        emptyResponseInfo = rootView.getContext().getString(R.string.no_jobteaser_offers);
                        if (endpointType == DASHBOARD_OFFERS)
                            emptyResponseInfo = rootView.getContext().getString(R.string.no_jobteaser_offers_dashboard);
                    }
                    adapter = new JobteaserAdapter(responseJob, rootView.getContext(), Tools.RESPONSE_NULL, emptyResponseInfo, endpointType);
                } else
                    adapter = new JobteaserAdapter(responseJob, rootView.getContext(), Tools.NO_INTERNET, timestamp, endpointType);
                jobView.setAdapter(adapter);
            }
        });
    }

    /**
     * Never returns null: a cache miss or malformed JSON gives a fresh endpoint whose response is
     * an empty list and whose timestamp is "".
     */
    private JobteaserEndpoint getCache(Context context, HttpUrl url, int endpointType) {
        JobteaserEndpoint result;
        // The key combines the URL with "career/" plus endpointName, so the same URL under events
        // and offers keys would not collide.
        String cacheResponse = CacheManager.getFromCache(context, url, ENDPOINT_NAME + endpointName);
        try {
            if (cacheResponse != null) {
                // Only getResponse and getTimestamp are read from the parsed copy.
                result = new Gson().fromJson(cacheResponse, JobteaserEndpoint.class);
            } else {
                result = new JobteaserEndpoint(endpointType);
            }
        } catch (JsonSyntaxException e) {
            result = new JobteaserEndpoint(endpointType);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        JobteaserEndpoint that = (JobteaserEndpoint) o;

        // endpointType and the adapter state are not compared; two endpoints with equal payloads
        // are equal.
        if (response != null ? !response.equals(that.response) : that.response != null)
            return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        return timestamp != null ? timestamp.equals(that.timestamp) : that.timestamp == null;
    }


    @Override
    public String toString() {
        return "ProgressEndpoint{" +
                "response=" + response +
                ", title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                '}';
    }
}
