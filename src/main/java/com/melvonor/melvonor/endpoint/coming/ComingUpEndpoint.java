/*
 * Fetches the planning feed for the coming-up section and shows only the events that fall today or
 * tomorrow, in a RecyclerView with sticky day headers. callData saves the root view, snapshots the
 * cached planning into cachePlanning, builds a Retrofit service and enqueues the call made by get.
 * The callback uses the fresh body when the response succeeds, and otherwise falls back to the
 * cache stored under the request URL. The events then go through sortData, or straight to
 * applyDataFailure when the cached list is empty. Both apply methods rebuild the adapters and the
 * sticky-header decoration on the UI thread. notifyAdapter later reuses the root view that
 * callData saved.
 */
package com.melvonor.melvonor.endpoint.coming;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.coming.adapter.ComingUpAdapter;
import com.melvonor.melvonor.endpoint.coming.adapter.HeaderAdapter;
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.job.PlanningUpdate;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.ComingUpWrapper;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.melvonor.kevinvivor.stickyheader.StickyHeadersItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ComingUpEndpoint implements Endpoint<PlanningEndpoint> {
    /**
     * String resource id that both getName overloads resolve through the given context.
     */
    public static final Integer NAME = R.string.section_comingup;
    /**
     * Selects the base URL, the login token and the HTTP client. The base URL plus "planning"
     * forms both the request URL and the cache key, so the two must stay identical or getCache
     * will not find the stored response.
     */
    private static final String ENDPOINT_NAME = "planning";
    private static final String TAG = "ComingUpEndpoint";
    /**
     * The adapter, headerAdapter and overlay fields are replaced on every apply. notifyAdapter
     * reads the adapter's first view type, so applyData or applyDataFailure must have run before
     * it.
     */
    private ComingUpAdapter adapter;
    private HeaderAdapter headerAdapter;
    /**
     * Kept so the previous sticky-header decoration can be removed before a new one is added;
     * without it, decorations would pile up on the same RecyclerView.
     */
    private StickyHeadersItemDecoration overlay;
    /**
     * Set by callData. Until then notifyAdapter does nothing.
     */
    private transient View comingRootView;
    /**
     * Cached planning captured before the request is sent, so the callback can compare it with the
     * new body.
     */
    private transient PlanningEndpoint cachePlanning;

    @Override
    public String getName(Context context) {
        return context.getString(NAME);
    }

    @Override
    public String getName(Context context, int position) {
        // The position argument is ignored; every page shares the same title.
        return context.getString(NAME);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call<PlanningEndpoint> get(Context context, EndpointInterface endpoint) {
        // The last argument is the full URL, built exactly as the cache URL is in callData and
        // callCachedData.
        return endpoint.getPlanning(LoginTools.getLogin(context), LoginTools.getToken(context, ENDPOINT_NAME), LoginTools.getTimestampMethod(), new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + "planning");
    }

    @Override
    public Callback<PlanningEndpoint> objectCallback(final View view) {
        return new Callback<PlanningEndpoint>() {
            @Override
            public void onResponse(Call<PlanningEndpoint> call, Response<PlanningEndpoint> response) {
                Date currentDate;
                String dateStr;
                if (response.isSuccessful()) {
                    if (BuildConfig.ENABLE_REFRESH_ON_DISPLAY) {
                        // Only when the build flag is on and a previous cache exists, the old and
                        // new planning are passed to notifyPlanningChange for comparison.
                        if (cachePlanning != null) {
                            new PlanningUpdate(view.getContext()).notifyPlanningChange(cachePlanning, response.body());
                        }
                    }
                    // Alarms are prepared from the fresh events only when the cached planning's
                    // state string is empty.
                    if (cachePlanning.getState().isEmpty() && response.body() != null) {
                        PlanningUpdate.prepareAlarmVisio(response.body().getResponse().getEvents(), view.getContext());
                    }
                    DashboardEndpointPlanning.applyData(view.getContext(), response.body().getResponse().getEvents());
                    // On success the server timestamp is passed unchanged as the label, and fail
                    // is false, so applyData decides between the empty, offline and normal
                    // layouts.
                    sortData(view, response.body().getResponse().getEvents(), response.body().getTimestamp(), false);
                } else {
                    // An HTTP error response falls back to the cached planning stored under the
                    // same request URL.
                    PlanningEndpoint planningEndpoint = PlanningEndpoint.getCache(view.getContext(), call.request().url());
                    DashboardEndpointPlanning.applyData(view.getContext(), planningEndpoint.getResponse().getEvents());
                    String formattedTimestamp = planningEndpoint.getTimestamp();
                    try {
                        // The cached timestamp must match "yyyy-MM-dd HH:mm:ss Z", with a numeric
                        // zone offset at the end. It is reformatted as day plus abbreviated month
                        // and prefixed with the last-update text.
                        SimpleDateFormat parsedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                        currentDate = parsedFormat.parse(formattedTimestamp);
                        SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
                        dateStr = displayFormat.format(currentDate);
                        dateStr = view.getContext().getText(R.string.last_update) + " " + dateStr;
                    } catch (java.text.ParseException e) {
                        dateStr = view.getContext().getText(R.string.last_update) + " " + view.getContext().getText(R.string.unknown);
                    }
                    // List equality with a new empty ArrayList is true exactly when the cached
                    // event list is empty. Fresh empty lists then go to applyDataFailure, which
                    // appends the no-coming-up text.
                    if (planningEndpoint.getResponse().getEvents().equals(new ArrayList<PlanningResponse.Event>())) {
                        List<PlanningResponse.Event> data = new ArrayList<>();
                        List<String> stickyDates = new ArrayList<>();
                        List<String> stickyDays = new ArrayList<>();
                        applyDataFailure(view, data, stickyDates, stickyDays, dateStr);
                    } else {
                        // fail is true, so the filtered rows are shown in the offline state with
                        // the last-update label.
                        sortData(view, planningEndpoint.getResponse().getEvents(), dateStr, true);
                    }
                }


                SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
                UiWrapper uiWrapper = new UiWrapper();
                // Ends the refresh spinner, passing whether the HTTP response succeeded.
                uiWrapper.swipeRefreshCallback(mSwipeRefreshLayout, response.isSuccessful());
            }

            @Override
            public void onFailure(Call<PlanningEndpoint> call, Throwable t) {
                // Network failure follows the same cache fallback as an error response, but the
                // spinner is always told the refresh failed.
                PlanningEndpoint planningEndpoint = PlanningEndpoint.getCache(view.getContext(), call.request().url());
                DashboardEndpointPlanning.applyData(view.getContext(), planningEndpoint.getResponse().getEvents());
                String formattedTimestamp = planningEndpoint.getTimestamp();
                Date currentDate;
                String dateStr;
                try {
                    SimpleDateFormat parsedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                    currentDate = parsedFormat.parse(formattedTimestamp);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
                    String formattedDate = displayFormat.format(currentDate);
                    dateStr = view.getContext().getText(R.string.last_update) + " " + formattedDate;
                } catch (java.text.ParseException e) {
                    dateStr = view.getContext().getText(R.string.last_update) + " " + view.getContext().getText(R.string.unknown);
                }
                // The same empty-list test as in onResponse: an empty cache skips sorting and
                // shows the offline state with the no-coming-up text.
                if (planningEndpoint.getResponse().getEvents().equals(new ArrayList<PlanningResponse.Event>())) {
                    List<PlanningResponse.Event> events = new ArrayList<>();
                    List<String> dates = new ArrayList<>();
                    List<String> days = new ArrayList<>();
                    applyDataFailure(view, events, dates, days, dateStr);
                } else {
                    sortData(view, planningEndpoint.getResponse().getEvents(), dateStr, true);
                }
                SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
                UiWrapper uiWrapper = new UiWrapper();
                uiWrapper.swipeRefreshCallback(mSwipeRefreshLayout, false);
            }
        };
    }

    @Override
    public Call callData(final View view, Config config, Fragment fragment, Call previousCall) {
        String url = new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME);
        OkHttpClient client = NetworkUtils.client(view.getContext().getApplicationContext(), ENDPOINT_NAME);
        // Saved so notifyAdapter can redraw without being handed a view.
        this.comingRootView = view;
        HttpUrl cacheUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + "planning");
        // Read before the call is enqueued, so it holds the state from before this request when
        // the callback compares it.
        cachePlanning = PlanningEndpoint.getCache(view.getContext(), cacheUrl);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        EndpointInterface service = retrofit.create(EndpointInterface.class);

        Call<PlanningEndpoint> call = get(view.getContext().getApplicationContext(), service);
        // The request runs asynchronously. All UI updates happen later in objectCallback, and the
        // Call is returned to the caller.
        call.enqueue(objectCallback(view));
        return call;
    }

    @Override
    public void callCachedData(final View view) {
        HttpUrl cacheUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + "planning");
        // The cache is looked up twice, once for the events and once for the timestamp. The raw
        // timestamp becomes the label and fail is false.
        sortData(view, PlanningEndpoint.getCache(view.getContext(), cacheUrl).getResponse().getEvents(), PlanningEndpoint.getCache(view.getContext(), cacheUrl).getTimestamp(), false);
    }

    @Override
    public void notifyAdapter(Object o, Context context) {
        if (comingRootView != null) {
            PlanningEndpoint planningEndpoint = (PlanningEndpoint) o;
            // If the current list's first row is a data row, the new planning is re-sorted
            // normally. Otherwise the list was in an empty or offline state, and it is rebuilt in
            // that state with a formatted last-update label.
            if (adapter.getItemViewType(0) == Tools.TYPE_DATA) {
                sortData(comingRootView, planningEndpoint.getResponse().getEvents(), planningEndpoint.getTimestamp(), false);
            } else {
                Date currentDate;
                String dateStr;
                String formattedTimestamp = planningEndpoint.getTimestamp();
                try {
                    SimpleDateFormat parsedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                    currentDate = parsedFormat.parse(formattedTimestamp);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
                    dateStr = displayFormat.format(currentDate);
                    dateStr = comingRootView.getContext().getText(R.string.last_update) + " " + dateStr;
                } catch (java.text.ParseException e) {
                    dateStr = comingRootView.getContext().getText(R.string.last_update) + " " + comingRootView.getContext().getText(R.string.unknown);
                }
                // An empty event list goes straight to applyDataFailure; a non-empty one is
                // filtered with fail set to true.
                if (planningEndpoint.getResponse().getEvents().equals(new ArrayList<PlanningResponse.Event>())) {
                    List<PlanningResponse.Event> events = new ArrayList<>();
                    List<String> dates = new ArrayList<>();
                    List<String> days = new ArrayList<>();
                    applyDataFailure(comingRootView, events, dates, days, dateStr);
                } else {
                    sortData(comingRootView, planningEndpoint.getResponse().getEvents(), dateStr, true);
                }
            }
        }
    }

    @Override
    public String getCountlyName(Context context) {
        CountlyWrapper countlyWrapper = new CountlyWrapper();
        if (countlyWrapper.isCountlyAvailable(context)) {
            return context.getString(R.string.countly_dashboard_planning);
        } else {
            // Returns null when Countly is not available.
            return null;
        }
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }

    /**
     * Sorts the given list in place, then builds parallel lists: one row per event-day, with the
     * same index in stickyDays (today or tomorrow text) and stickyDates (formatted date). All
     * today rows come first, then all tomorrow rows.
     */
    private void sortData(View view, List<PlanningResponse.Event> eventsComing, String dateStr, boolean fail) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        // Orders events by start instant, then by end instant. For two 09:00 starts ending at
        // 10:00 and 11:00, the 10:00 one comes first. The Calendar zones do not change the millis
        // compared. A parse failure leaves the result at 0, so that pair counts as equal.
        Collections.sort(eventsComing, new Comparator<PlanningResponse.Event>() {
            public int compare(PlanningResponse.Event event1, PlanningResponse.Event event2) {
                Calendar c1 = null;
                Calendar c2 = null;
                Calendar c3 = null;
                Calendar c4 = null;
                int result = 0;
                try {
                    c1 = Calendar.getInstance(TimeZone.getTimeZone(event1.getTimezone()));
                    c2 = Calendar.getInstance(TimeZone.getTimeZone(event2.getTimezone()));
                    c1.setTimeInMillis(dateFormat.parse(event1.getDtstart()).getTime());
                    c2.setTimeInMillis(dateFormat.parse(event2.getDtstart()).getTime());
                    c3 = Calendar.getInstance(TimeZone.getTimeZone(event1.getTimezone()));
                    c4 = Calendar.getInstance(TimeZone.getTimeZone(event2.getTimezone()));
                    c3.setTimeInMillis(dateFormat.parse(event1.getDtend()).getTime());
                    c4.setTimeInMillis(dateFormat.parse(event2.getDtend()).getTime());
                    result = Long.compare(c1.getTimeInMillis(), c2.getTimeInMillis());
                    if (result == 0) {
                        result = Long.compare(c3.getTimeInMillis(), c4.getTimeInMillis());
                    }
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Tomorrow rows and headers are collected separately and appended at the end, so the
        // header lists stay in the same order as the rows.
        List<PlanningResponse.Event> today = new ArrayList<>();
        List<PlanningResponse.Event> tomorrow = new ArrayList<>();
        List<String> stickyDates = new ArrayList<>();
        List<String> stickyDays = new ArrayList<>();
        List<String> stickyDatesTomorrow = new ArrayList<>();
        List<String> stickyDaysTomorrow = new ArrayList<>();
        for (PlanningResponse.Event event : eventsComing) {
            try {
                Calendar cTomorrow;
                // The last millisecond of tomorrow in the event's own time zone, used to decide
                // whether the event reaches into tomorrow.
                cTomorrow = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                cTomorrow.add(Calendar.DAY_OF_YEAR, 1);
                cTomorrow.set(Calendar.HOUR_OF_DAY, 23);
                cTomorrow.set(Calendar.MINUTE, 59);
                cTomorrow.set(Calendar.SECOND, 59);
                cTomorrow.set(Calendar.MILLISECOND, 999);
                Calendar cStart = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                Calendar cEnd = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                // From here on, clipped start and end times are formatted in the event's zone. The
                // shared formatter keeps whichever zone the last event set.
                dateFormat.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                cStart.setTimeInMillis(dateFormat.parse(event.getDtstart()).getTime());
                cEnd.setTimeInMillis(dateFormat.parse(event.getDtend()).getTime());
                Calendar cNow = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                // Keep only events still running today or taking place tomorrow
                if (((cNow.get(Calendar.DAY_OF_YEAR) >= cStart.get(Calendar.DAY_OF_YEAR) && cNow.get(Calendar.DAY_OF_YEAR) <= cEnd.get(Calendar.DAY_OF_YEAR)) && (cEnd.getTime().after(cNow.getTime()) && cStart.get(Calendar.YEAR) == cNow.get(Calendar.YEAR)))
                        || (cNow.get(Calendar.DAY_OF_YEAR) + 1 >= cStart.get(Calendar.DAY_OF_YEAR) && (
                        cNow.get(Calendar.DAY_OF_YEAR) + 1 <= cEnd.get(Calendar.DAY_OF_YEAR)
                                && cStart.get(Calendar.YEAR) == cTomorrow.get(Calendar.YEAR)))) {
                    // Header date text, for example an abbreviated weekday, day number and
                    // abbreviated month.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
                    sdf.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                    // An event that started today or earlier gets a "today" row, and with it a
                    // header entry dated with the current day.
                    if (cNow.get(Calendar.DAY_OF_YEAR) >= cStart.get(Calendar.DAY_OF_YEAR)) {
                        // Clones the event so that clipping its bounds leaves the cached event
                        // untouched. An event spanning both days produces two separate rows.
                        PlanningResponse.Event newEvent = event.clone();
                        // For an event that began before today, the start is clipped to today's
                        // midnight. For example, a run from yesterday 20:00 to tomorrow 02:00
                        // gives a today row of 00:00 to 23:59:59.999.
                        if (cNow.get(Calendar.DAY_OF_YEAR) > cStart.get(Calendar.DAY_OF_YEAR)) {
                            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                            c.set(Calendar.DAY_OF_YEAR, cNow.get(Calendar.DAY_OF_YEAR));
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            newEvent.dtstart = dateFormat.format(c.getTime());
                        }
                        // If the event ends after today, its end is clipped to 23:59:59.999 today.
                        if (cNow.get(Calendar.DAY_OF_YEAR) < cEnd.get(Calendar.DAY_OF_YEAR)) {
                            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                            c.set(Calendar.DAY_OF_YEAR, cNow.get(Calendar.DAY_OF_YEAR));
                            c.set(Calendar.HOUR_OF_DAY, 23);
                            c.set(Calendar.MINUTE, 59);
                            c.set(Calendar.SECOND, 59);
                            c.set(Calendar.MILLISECOND, 999);
                            newEvent.dtend = dateFormat.format(c.getTime());
                        }
                        // An event that starts today is listed only if comingUpEventNow accepts
                        // the current, start and end times.
                        if (cNow.get(Calendar.DAY_OF_YEAR) == cStart.get(Calendar.DAY_OF_YEAR)) {
                            ComingUpWrapper comingUpWrapper = new ComingUpWrapper();
                            if (comingUpWrapper.comingUpEventNow(cNow, cStart, cEnd)) {
                                stickyDays.add(view.getContext().getResources().getString(R.string.today));
                                stickyDates.add(sdf.format(cNow.getTime()));
                                today.add(newEvent);
                            }
                        } else if (cNow.get(Calendar.DAY_OF_YEAR) > cStart.get(Calendar.DAY_OF_YEAR)) {
                            stickyDays.add(view.getContext().getResources().getString(R.string.today));
                            stickyDates.add(sdf.format(cNow.getTime()));
                            today.add(newEvent);
                        }
                    }
                    // Compares day-of-year only: any event whose end falls on tomorrow or later
                    // gets a tomorrow row. With the example above, that row runs from tomorrow
                    // 00:00 to 02:00.
                    if (cTomorrow.get(Calendar.DAY_OF_YEAR) <= cEnd.get(Calendar.DAY_OF_YEAR)) {
                        Calendar cTomorrowAfter = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                        // Current time plus one day, used only for the tomorrow header's date
                        // text.
                        cTomorrowAfter.add(Calendar.DAY_OF_YEAR, 1);
                        stickyDaysTomorrow.add(view.getContext().getResources().getString(R.string.tomorrow));
                        stickyDatesTomorrow.add(sdf.format(cTomorrowAfter.getTime()));
                        PlanningResponse.Event newEvent = event.clone();

                        // If the event began before tomorrow, the tomorrow row starts at
                        // tomorrow's midnight.
                        if (cTomorrow.get(Calendar.DAY_OF_YEAR) > cStart.get(Calendar.DAY_OF_YEAR)) {
                            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                            c.set(Calendar.DAY_OF_YEAR, cNow.get(Calendar.DAY_OF_YEAR) + 1);
                            c.set(Calendar.HOUR_OF_DAY, 0);
                            c.set(Calendar.MINUTE, 0);
                            c.set(Calendar.SECOND, 0);
                            c.set(Calendar.MILLISECOND, 0);
                            newEvent.dtstart = dateFormat.format(c.getTime());
                        }
                        // If the event continues past tomorrow, the tomorrow row ends at
                        // tomorrow's 23:59:59.999.
                        if (cTomorrow.get(Calendar.DAY_OF_YEAR) < cEnd.get(Calendar.DAY_OF_YEAR)) {
                            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(event.getTimezone()));
                            c.set(Calendar.DAY_OF_YEAR, cNow.get(Calendar.DAY_OF_YEAR) + 1);
                            c.set(Calendar.HOUR_OF_DAY, 23);
                            c.set(Calendar.MINUTE, 59);
                            c.set(Calendar.SECOND, 59);
                            c.set(Calendar.MILLISECOND, 999);
                            newEvent.dtend = dateFormat.format(c.getTime());
                        }
                        tomorrow.add(newEvent);
                    }
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        // Appends the tomorrow headers and rows after today's, keeping both header lists aligned
        // with the rows.
        stickyDays.addAll(stickyDaysTomorrow);
        stickyDates.addAll(stickyDatesTomorrow);
        today.addAll(tomorrow);
        // fail forces the offline layout; otherwise applyData picks the layout from the data and
        // the connectivity.
        if (fail) {
            applyDataFailure(view, today, stickyDates, stickyDays, dateStr);
        } else {
            applyData(view, today, stickyDates, stickyDays, dateStr);
        }
    }


    /**
     * Casts the view's context to Activity and runs the work on the UI thread, whichever thread
     * calls it.
     */
    private void applyData(View view, List<PlanningResponse.Event> data, List<String> stickyDates, List<String> stickyDays, String dateStr) {
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        Activity activity = (Activity) view.getContext();
        activity.runOnUiThread(() -> {
            if (mRecyclerView != null) {
                // With no rows, both adapters are built in the null-response state with the label.
                // With rows but no connection, the list uses the no-internet state. Only online
                // data gets the normal adapters, which carry no label.
                if (data.isEmpty()) {
                    adapter = new ComingUpAdapter(data, Tools.RESPONSE_NULL, dateStr, view.getContext());
                    headerAdapter = new HeaderAdapter(stickyDates, stickyDays, Tools.RESPONSE_NULL);
                } else {
                    if (!NetworkUtils.isOnline(view.getContext())) {
                        adapter = new ComingUpAdapter(data, Tools.NO_INTERNET, dateStr, view.getContext());
                        headerAdapter = new HeaderAdapter(stickyDates, stickyDays, Tools.RESPONSE_NULL);
                    } else {
                        adapter = new ComingUpAdapter(data, view.getContext());
                        headerAdapter = new HeaderAdapter(stickyDates, stickyDays);
                    }
                }

                // Removes the old decoration before adding a new one, so only one set of sticky
                // headers draws.
                if (overlay != null) {
                    mRecyclerView.removeItemDecoration(overlay);
                }
                overlay = new StickyHeadersItemDecoration.Builder()
                        .adapter(adapter)
                        .recyclerView(mRecyclerView)
                        .headersAdapter(headerAdapter)
                        .isSticky(true)
                        .build();
                mRecyclerView.addItemDecoration(overlay);

                // The decoration is added at once, but the adapter is attached only after the
                // platform's short animation time, through a Handler created on the UI thread.
                new Handler().postDelayed(() -> mRecyclerView.setAdapter(adapter), view.getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
        });


    }

    /**
     * Always builds the no-internet list state with null-response headers. When there are no rows,
     * the no-coming-up text is added on a new line under the label.
     */
    private void applyDataFailure(final View view, List<PlanningResponse.Event> data, List<String> stickyDates, List<String> stickyDays, String dateStr) {
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        if (data.isEmpty()) {
            dateStr = dateStr + "\n" + view.getContext().getString(R.string.no_coming_up);
        }
        // The lambda needs an effectively final copy of the label after it may have been extended.
        String finalDateStr = dateStr;
        Activity activity = (Activity) view.getContext();
        activity.runOnUiThread(() -> {
            if (mRecyclerView != null) {
                adapter = new ComingUpAdapter(data, Tools.NO_INTERNET, finalDateStr, view.getContext());
                headerAdapter = new HeaderAdapter(stickyDates, stickyDays, Tools.RESPONSE_NULL);

                if (overlay != null) {
                    mRecyclerView.removeItemDecoration(overlay);
                }
                overlay = new StickyHeadersItemDecoration.Builder()
                        .adapter(adapter)
                        .recyclerView(mRecyclerView)
                        .headersAdapter(headerAdapter)
                        .isSticky(true)
                        .build();
                mRecyclerView.addItemDecoration(overlay);

                // Unlike applyData, the adapter is attached immediately, with no delay.
                mRecyclerView.setAdapter(adapter);
            }
        });
    }
}
