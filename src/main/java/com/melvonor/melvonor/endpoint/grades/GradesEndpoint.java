/*
 * Fetches the user's grades over HTTP with Retrofit and shows them in the activity's ViewPager,
 * one tab per year. The same object is also the Gson model for the JSON fields state, timestamp
 * and response. callData loads the cached copy, builds the Retrofit interface and enqueues the
 * call from get. The callback from objectCallback passes the fresh body to applyData, or the
 * cached copy when the HTTP status is unsuccessful or the request fails. The transient fields
 * fragment and cacheGrades are set only by callData, so the callback depends on callData having
 * run first.
 */
package com.melvonor.melvonor.endpoint.grades;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.grades.adapter.GradesPagerAdapter;
import com.melvonor.melvonor.endpoint.grades.adapter.GradesResponse;
import com.melvonor.melvonor.endpoint.grades.job.GradesUpdate;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GradesEndpoint implements Endpoint<GradesEndpoint> {
    public static final Integer NAME = R.string.section_grades;
    public static final String ENDPOINT_NAME = "grades";
    /**
     * Last snackbar that applyData showed while offline; it is static, so every instance shares
     * it.
     */
    public static Snackbar snackbar;

    private static final String TAG = "GradesEndpoint";

    /**
     * Transient, so Gson leaves these out when the object is parsed from or written as JSON.
     */
    private transient Fragment fragment;
    private transient GradesEndpoint cacheGrades;

    @Expose
    @SerializedName("state")
    public String state;

    @Expose
    @SerializedName("timestamp")
    public String timestamp;

    @Expose
    @SerializedName("response")
    public List<GradesResponse> response;

    /**
     * We get the cache of the grade, if not we return a new grade
     */
    public static GradesEndpoint getCache(Context context, HttpUrl httpUrl) {
        // A missing cache entry or malformed JSON gives a blank instance instead of an exception,
        // and its getters then return empty values.
        String json = CacheManager.getFromCache(context, httpUrl, ENDPOINT_NAME);
        try {
            if (json != null) {
                return new Gson().fromJson(json, GradesEndpoint.class);
            } else {
                return new GradesEndpoint();
            }
        } catch (JsonSyntaxException je) {
            return new GradesEndpoint();
        }
    }

    @Override
    public String getName(Context context, int id) {
        String profile = LoginTools.getProfile(context);

        // Faculty profiles see the courses label; every other profile, including one with no
        // value, sees the grades label.
        if ("faculty".equals(profile)) {
            return context.getString(R.string.action_courses);
        }

        return context.getString(R.string.section_grades);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public String getName(Context context) {
        return "";
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public Call callData(View view, Config config, Fragment fragment, Call call) {

        // urlBase is the Retrofit base URL, and httpUrl appends the endpoint name to it. That full
        // URL is the cache key here and is also sent with the request in get.
        EndpointWrapper endpointWrapper = new EndpointWrapper();
        String urlBase = endpointWrapper.getUrlByEndpoint(ENDPOINT_NAME);
        OkHttpClient httpClient = NetworkUtils.client(view.getContext().getApplicationContext(), ENDPOINT_NAME);

        HttpUrl httpUrl = HttpUrl.parse(endpointWrapper.getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);

        // The cache is read before the request starts so that a successful response can later be
        // compared with what was stored before.
        this.cacheGrades = getCache(view.getContext(), httpUrl);
        this.fragment = fragment;

        EndpointInterface endpointInterface = new Retrofit.Builder()
                .baseUrl(urlBase)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(EndpointInterface.class);

        // The call passed in by the caller is ignored and replaced by a new one, which is enqueued
        // and returned.
        call = get(view.getContext().getApplicationContext(), endpointInterface);
        call.enqueue(objectCallback(view));

        return call;
    }

    @Override
    public void callCachedData(View view) {
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }

    @Override
    public Call<GradesEndpoint> get(Context context, EndpointInterface restInterface) {
        // The pattern gives the weekday name, month name, day, time, time zone and year.
        // Locale.ENGLISH keeps the names from changing with the device language.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
        Date date = new Date();
        String formattedDate = formatter.format(date);
        // Sends the login, the token for this endpoint, the current timestamp and the full grades
        // URL.
        return restInterface.getGrades(
                LoginTools.getLogin(context), LoginTools.getToken(context, ENDPOINT_NAME), formattedDate, new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
    }

    @Override
    public Callback<GradesEndpoint> objectCallback(final View rootView) {
        return new Callback<GradesEndpoint>() {
            @Override
            public void onResponse(Call<GradesEndpoint> call, Response<GradesEndpoint> response) {
                // Only a successful HTTP status uses the body. Any other status falls back to the
                // cache by the request URL, which matches the key used in callData.
                if (response.isSuccessful()) {
                    // When the build flag allows it, the old cached years and the new body go to
                    // GradesUpdate for comparison before anything is displayed.
                    if (BuildConfig.ENABLE_REFRESH_ON_DISPLAY && cacheGrades != null) {
                        GradesUpdate gradesUpdate = new GradesUpdate(rootView.getContext());
                        gradesUpdate.notifyGradesChange(cacheGrades.getResponse(), response.body());
                    }
                    applyData(rootView, response.body());
                } else {
                    GradesEndpoint gradesEndpoint = getCache(rootView.getContext(), call.request().url());
                    applyData(rootView, gradesEndpoint);
                }

                // After either outcome the pull-to-refresh spinner is stopped and the gesture
                // disabled. post runs this on the view's own message queue.
                final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                swipeRefreshLayout.post(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                });
            }

            @Override
            public void onFailure(Call<GradesEndpoint> call, Throwable t) {
                // A transport failure, such as no connection, shows the cached grades instead.
                GradesEndpoint gradesEndpoint = getCache(rootView.getContext(), call.request().url());
                applyData(rootView, gradesEndpoint);

                final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
                swipeRefreshLayout.post(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                });
            }
        };
    }

    /**
     * Rebuilds the pager and tabs from the given data. The view's context must be an
     * AppCompatActivity because it is cast to one, and all view work is moved onto the UI thread.
     */
    private void applyData(View rootView, GradesEndpoint gradesEndpoint) {
        final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        Activity activity = (Activity) rootView.getContext();

        activity.runOnUiThread(() -> {
            // Nothing is updated unless the layout holding recycler_view is present.
            if (recyclerView != null) {
                final AppCompatActivity act = (AppCompatActivity) rootView.getContext();
                ViewPager viewPager = act.findViewById(R.id.container);

                // The offline snackbar appears whether the data came from the network or from the
                // cache.
                if (!NetworkUtils.isOnline(rootView.getContext())) {
                    snackbar = Tools.displaySnackBar(rootView, R.string.no_internet);
                }

                final TabLayout tabLayout = act.findViewById(R.id.tabs);
                if (!gradesEndpoint.getResponse().isEmpty()) {

                    // The offscreen limit equals the number of years, so every year page stays
                    // alive. For example, 4 years gives a limit of 4.
                    viewPager.setOffscreenPageLimit(gradesEndpoint.getResponse().size());
                    viewPager.setAdapter(new GradesPagerAdapter(act.getSupportFragmentManager(), gradesEndpoint.getResponse().size(), gradesEndpoint.getResponse()));
                    // setupWithViewPager fills the tabs from the adapter. They are cleared right
                    // away and rebuilt below with the year text of each entry.
                    tabLayout.setupWithViewPager(viewPager);
                    tabLayout.removeAllTabs();
                    tabLayout.setVisibility(View.VISIBLE);
                    // More than 3 years makes the tabs scrollable, so 4 years scroll. Up to 3
                    // years split the full width.
                    if (gradesEndpoint.getResponse().size() > 3) {
                        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    } else {
                        tabLayout.setTabMode(TabLayout.MODE_FIXED);
                        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                    }

                    for (int i = 0; i < gradesEndpoint.getResponse().size(); i++) {
                        TabLayout.Tab tab = tabLayout.newTab();
                        tab.setText(gradesEndpoint.getResponse().get(i).getYear());

                        tabLayout.addTab(tab);
                    }
                } else {
                    try {
                        // The toolbar is removed only when both state and timestamp are non-empty.
                        // The blank fallback from getCache has neither.
                        if (!gradesEndpoint.getState().isEmpty() && !gradesEndpoint.getTimestamp().isEmpty()) {
                            Tools.removeToolbar(fragment);
                        }
                        // Empty data still gets a single page. GradesPagerAdapter then gives that
                        // page the empty list itself.
                        viewPager.setAdapter(new GradesPagerAdapter(act.getSupportFragmentManager(), 1, gradesEndpoint.getResponse()));
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
                // A position stored in the pager's tag selects that tab once, and the tag is then
                // cleared. A tag of -1, or no tag, selects the last year; with 3 years that is
                // index 2.
                TabLayout.Tab tabChange;
                if (viewPager.getTag() != null) {
                    int pos = (int) viewPager.getTag();
                    if (pos == -1) {
                        tabChange = tabLayout.getTabAt(gradesEndpoint.getResponse().size() - 1);
                    } else {
                        tabChange = tabLayout.getTabAt(pos);
                    }
                    viewPager.setTag(null);
                } else {
                    tabChange = tabLayout.getTabAt(gradesEndpoint.getResponse().size() - 1);
                }
                // A null tab, such as when no tab exists at that index, leaves the selection as it
                // is.
                if (tabChange != null) {
                    tabChange.select();
                }
            }
        });
    }

    /**
     * The getters turn null into "" or a new empty list. That list is not stored, so adding to it
     * does not change response.
     */
    public String getState() {
        if (state == null) return "";
        return this.state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        if (timestamp == null) return "";
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<GradesResponse> getResponse() {
        if (response == null) return new ArrayList<>();
        return this.response;
    }

    public void setResponse(List<GradesResponse> response) {
        this.response = response;
    }

    /**
     * Compares all three fields, treating two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GradesEndpoint that = (GradesEndpoint) o;

        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null)
            return false;
        return response != null ? response.equals(that.response) : that.response == null;
    }

    /**
     * state is printed under the label title and timestamp under uuid.
     */
    @Override
    public String toString() {
        return "GradesEndpoint{" +
                "title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                '}';
    }
}
