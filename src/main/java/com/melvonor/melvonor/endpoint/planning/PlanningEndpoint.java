/*
 * Loads a planning of events over Retrofit and shows it in a day view and in a calendar pager
 * inside the app bar, falling back to a cached copy when the request fails. callData stores the
 * root view, loads the cached copy into cachePlanning and enqueues the request; the callback then
 * renders the remembered day (dateSelected) or today through applyData, or renders the cache
 * through applyDataFailure. applyData sets the title, fills the day view with eventOfSelectedDay's
 * result and highlights event days in the calendar pager. Calendar cell clicks re-render the day
 * view and update dateSelected, and day-view cell clicks open PlanningDetailActivity with the
 * event's details as intent extras.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.planning.adapter.LinksResponse;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.job.PlanningUpdate;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.scale.CenterCropImageBuilder;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.gouvinb.calendarview.CalendarPickerViewPager;
import com.melvonor.gouvinb.dayview.DayView;
import com.melvonor.gouvinb.dayview.DayViewEvent;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import ly.count.android.sdk.Countly;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PlanningEndpoint implements Endpoint<PlanningEndpoint>, Serializable {

    /**
     * String resource id returned by both getName overloads.
     */
    public static final Integer NAME = R.string.section_planning;
    public final static String ENDPOINT_NAME = "planning";
    private static final String TAG = "PlanningEndpoint";
    /**
     * Pattern used to parse every event start and end, dateSelected and the cached timestamp:
     * date, 24-hour time with seconds, then a numeric zone offset.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss Z";
    private static final long serialVersionUID = 4053244178190946669L;
    /**
     * Minimum gap in milliseconds between two accepted day-view cell clicks; clicks at 1000 ms and
     * 1300 ms give an elapsed time of 300, so the second one is ignored.
     */
    private static final long CLICK_TIME_INTERVAL = 500;
    /**
     * Static, so applyData can dismiss a snackbar that any earlier render showed, whichever
     * instance displayed it.
     */
    public static Snackbar snackbar;
    @Expose
    @SerializedName("school")
    public String school;
    /**
     * When the cached copy has an empty state, onResponse prepares videoconference alarms from the
     * fresh events.
     */
    @Expose
    @SerializedName("state")
    public String state;
    /**
     * The JSON key "uuid" fills this field. applyDataFailure reads its value as the last-update
     * date in the DATE_PATTERN pattern.
     */
    @Expose
    @SerializedName("uuid")
    public String timestamp;
    /**
     * Null when the JSON has no "response" key; getResponse then returns an empty
     * PlanningResponse.
     */
    @Expose
    @SerializedName("response")
    public PlanningResponse response;
    /**
     * Null when the key is missing; getPlanningAvailable then reports true.
     */
    @Expose
    @SerializedName("planning_available")
    public Boolean planningAvailable;
    /**
     * Set by callData and read by notifyAdapter; while it is null, notifyAdapter does nothing.
     */
    private transient View rootViewPlanning;
    /**
     * Cached copy loaded in callData before the request is sent, so onResponse can compare it with
     * the fresh body; notifyAdapter replaces it with each object it receives.
     */
    private transient PlanningEndpoint cachePlanning;
    /**
     * Empty means today; a calendar cell click stores the clicked day here, so later refreshes and
     * cached renders show that same day again.
     */
    private String dateSelected = "";
    private Map<String, Bitmap> listUrl = new HashMap<>();
    /**
     * Starts at construction time, so a cell click less than 500 ms after construction is ignored.
     */
    private long lastClickTime = System.currentTimeMillis();

    /**
     * Used by getCache when there is no cached JSON or the JSON cannot be parsed.
     */
    public PlanningEndpoint() {

    }

    /**
     * dateSelected must use the DATE_PATTERN pattern. An empty string means today.
     */
    public PlanningEndpoint(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    /**
     * Reads the JSON stored for this URL under ENDPOINT_NAME and deserializes it with Gson. The
     * result is never null: a missing entry or a JsonSyntaxException gives an empty instance,
     * whose getters fall back to "", true and an empty response.
     */
    public static PlanningEndpoint getCache(Context context, HttpUrl url) {
        String jsonEndpoint = CacheManager.getFromCache(context, url, ENDPOINT_NAME);
        PlanningEndpoint result;
        try {
            if (jsonEndpoint != null)
                result = new Gson().fromJson(jsonEndpoint, PlanningEndpoint.class);
            else result = new PlanningEndpoint();
        } catch (JsonSyntaxException e) {
            result = new PlanningEndpoint();
        }
        return result;
    }

    /**
     * Sets the activity title to the date with full weekday, day number, full month name and
     * four-digit year in the default locale, title-cased. If the context yields no activity, the
     * title is left unchanged.
     */
    private static void updateTitle(Context context, Date date) {
        SimpleDateFormat newFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());

        AppCompatActivity mAppCompatActivity = Tools.getActivity(context);
        if (mAppCompatActivity != null) {
            mAppCompatActivity.setTitle(Tools.toTitleCase(newFormat.format(date.getTime())));
        }
    }

    /**
     * Keeps each event whose day-of-year range contains the selected day, bounds included. With an
     * event starting on day 100 and ending on day 102, a selected day of 101 keeps it and a day of
     * 103 drops it. Only DAY_OF_YEAR is compared, not the year. A ParseException stops the loop
     * and returns the events gathered so far.
     */
    private static Collection<PlanningResponse.Event> eventOfSelectedDay(List<PlanningResponse.Event> listEvent, Calendar dateSelected) {
        Collection<PlanningResponse.Event> listEventDay = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());


        try {
            for (PlanningResponse.Event event : listEvent) {

                Calendar begin = Calendar.getInstance();
                begin.setTime(dateFormat.parse(event.getDtstart()));

                Calendar end = Calendar.getInstance();
                end.setTime(dateFormat.parse(event.getDtend()));

                // Setting the zone after setTime keeps the same instant but makes DAY_OF_YEAR read
                // in the event's own zone, so the day test uses the event's local calendar day.
                if (!event.getTimezone().isEmpty()) {
                    begin.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                    end.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                }

                if (dateSelected.get(Calendar.DAY_OF_YEAR) >= begin.get(Calendar.DAY_OF_YEAR) &&
                        dateSelected.get(Calendar.DAY_OF_YEAR) <= end.get(Calendar.DAY_OF_YEAR)) {
                    listEventDay.add(event);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return listEventDay;
    }


    /**
     * Renders a cached copy after a failed request. An unavailable planning or an empty event list
     * shows the matching message. Otherwise today's cached events fill the calendar and the day
     * view, and a snackbar shows when the data was last updated. A ClassCastException from the
     * view lookups is logged and the snackbar is still shown.
     */
    private void applyDataFailure(View rootView, PlanningEndpoint data, String lastUpdate) {
        int stringResId = 0;

        if (data != null) {
            if (!data.getPlanningAvailable()) {
                stringResId = R.string.planning_unavailable;
            } else if (!data.getResponse().getEvents().isEmpty()) {
                try {
                    prepareCalendarPickerView(rootView, data.getResponse().getEvents(), new Date());

                    prepareDayView(rootView, eventOfSelectedDay(data.getResponse().getEvents(), Calendar.getInstance()), new Date());
                } catch (ClassCastException e) {
                    Log.e(TAG, "applyData: " + e.getMessage());
                }
            } else {
                stringResId = R.string.no_event_planning;
            }
        }

        // A zero id means nothing was rendered as an error, so the snackbar instead shows the
        // last-update day as day number and short month name; an empty or unparseable lastUpdate
        // shows the "unknown" text.
        if (stringResId != 0) {
            snackbar = Tools.displaySnackBar(rootView, stringResId);
        } else {
            String msg;
            try {
                SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
                SimpleDateFormat destFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
                Date date = sourceFormat.parse(lastUpdate);
                msg = "\n" + rootView.getContext().getText(R.string.last_update) + " " + destFormat.format(date);
            } catch (ParseException e) {
                msg = "\n" + rootView.getContext().getText(R.string.last_update) + " " + rootView.getContext().getText(R.string.unknown);
            }
            snackbar = Tools.displaySnackBar(rootView, msg);
        }
    }


    /**
     * Returns "" for null so callers can call isEmpty without a null check; getState and
     * getTimestamp do the same.
     */
    public String getSchool() {
        return school != null ? school : "";
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getState() {
        return state != null ? state : "";
    }


    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        return timestamp != null ? timestamp : "";
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getName(Context context) {
        // The section number is ignored, so both overloads return the same label.
        return context.getString(PlanningEndpoint.NAME);
    }

    @Override
    public String getName(Context context, int sectionNumber) {
        return context.getString(PlanningEndpoint.NAME);
    }

    @Override
    public String getCountlyName(Context context) {
        // Returns null for the analytics name.
        return null;
    }

    @Override
    public Call<PlanningEndpoint> get(Context context, EndpointInterface endpointInterface) {
        // Passes the user id, this endpoint's token, the timestamp method and the full URL (base
        // URL plus "planning"). callData and callCachedData build the same URL as the cache key,
        // so the failure path finds the same cache entry through call.request().url().
        return endpointInterface.getPlanning(LoginTools.getId(context), LoginTools.getToken(context, ENDPOINT_NAME), LoginTools.getTimestampMethod(), new EndpointWrapper().getUrlByEndpoint(PlanningEndpoint.ENDPOINT_NAME) + ENDPOINT_NAME);
    }

    @Override
    public Callback<PlanningEndpoint> objectCallback(final View rootView) {
        // Callback for the planning request; both paths end by stopping and disabling the
        // swipe-to-refresh spinner.
        return new Callback<PlanningEndpoint>() {
            @Override
            public void onResponse(Call<PlanningEndpoint> call, Response<PlanningEndpoint> response) {

                if (response.isSuccessful()) {
                    // Compares the cached copy with the fresh body only when refresh-on-display is
                    // enabled and a cache object exists.
                    if (BuildConfig.ENABLE_REFRESH_ON_DISPLAY && cachePlanning != null) {
                        PlanningUpdate planningUpdate = new PlanningUpdate(rootView.getContext());
                        planningUpdate.notifyPlanningChange(cachePlanning, response.body());
                    }

                    // An empty state in the cache, which is also what an empty fallback instance
                    // returns, makes the fresh events schedule videoconference alarms.
                    if (cachePlanning.getState().isEmpty() && response.body() != null) {
                        PlanningUpdate.prepareAlarmVisio(response.body().getResponse().getEvents(), rootView.getContext());
                    }

                    // Renders the remembered day if one is set, otherwise today. If dateSelected
                    // does not parse, the exception is printed and nothing is rendered.
                    if (!dateSelected.equals("")) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());
                            applyData(rootView, response.body(), dateFormat.parse(dateSelected));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else
                        applyData(rootView, response.body(), new Date());
                } else {
                    // A non-2xx response falls back to the cache stored for the request's URL.
                    PlanningEndpoint cached = getCache(rootView.getContext(), call.request().url());
                    applyDataFailure(rootView, cached, cached.getTimestamp());
                }


                // Posted to the view's message queue, so the spinner change runs on the UI thread
                // after the rendering above.
                final SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh_planning);
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                });
            }

            @Override
            public void onFailure(Call<PlanningEndpoint> call, Throwable t) {
                // A network failure takes the same cache fallback as an unsuccessful response.
                PlanningEndpoint cached = getCache(rootView.getContext(), call.request().url());
                applyDataFailure(rootView, cached, cached.getTimestamp());
                final SwipeRefreshLayout mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh_planning);
                mSwipeRefreshLayout.post(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mSwipeRefreshLayout.setEnabled(false);
                });
            }
        };
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        String baseUrl = new EndpointWrapper().getUrlByEndpoint(PlanningEndpoint.ENDPOINT_NAME);
        rootViewPlanning = rootView;
        OkHttpClient client = NetworkUtils.client(rootView.getContext().getApplicationContext(), PlanningEndpoint.ENDPOINT_NAME);

        // Same URL that get sends the request to, so the cache lookup here matches the one in the
        // callback.
        HttpUrl httpUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(PlanningEndpoint.ENDPOINT_NAME) + PlanningEndpoint.ENDPOINT_NAME);
        cachePlanning = PlanningEndpoint.getCache(rootView.getContext(), httpUrl);

        EndpointInterface endpointInterface = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(EndpointInterface.class);

        Call<PlanningEndpoint> planningCall = get(rootView.getContext().getApplicationContext(), endpointInterface);
        planningCall.enqueue(objectCallback(rootView));
        return planningCall;
    }

    @Override
    public void callCachedData(View rootView) {
        HttpUrl httpUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(PlanningEndpoint.ENDPOINT_NAME) + PlanningEndpoint.ENDPOINT_NAME);

        if (!dateSelected.isEmpty()) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());
                applyData(rootView, getCache(rootView.getContext(), httpUrl), dateFormat.parse(dateSelected));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else applyData(rootView, getCache(rootView.getContext(), httpUrl), new Date());
    }

    @Override
    public void notifyAdapter(Object o, Context context) {
        if (rootViewPlanning != null) {

            final SwipeRefreshLayout mSwipeRefreshLayout = rootViewPlanning.findViewById(R.id.swipe_to_refresh_planning);
            mSwipeRefreshLayout.post(() -> {
                mSwipeRefreshLayout.setRefreshing(true);
                mSwipeRefreshLayout.setEnabled(true);
            });

            if (o != null) {
                cachePlanning = (PlanningEndpoint) o;

                if (!dateSelected.equals("")) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());
                        applyData(rootViewPlanning, cachePlanning, dateFormat.parse(dateSelected));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else
                    applyData(rootViewPlanning, cachePlanning, new Date());
            }

            mSwipeRefreshLayout.post(() -> {
                mSwipeRefreshLayout.setRefreshing(false);
                mSwipeRefreshLayout.setEnabled(false);
            });
        }
    }


    /**
     * Picks a message id first: planning unavailable gives no_event_information, no events gives
     * no_event_planning. Otherwise it dismisses any previous snackbar and renders the title, day
     * view and calendar. A ClassCastException or NullPointerException during rendering is logged
     * and can leave it partly done. When no message was chosen but the device is offline, the
     * no_internet snackbar is shown over the rendered data.
     */
    private void applyData(View rootView, PlanningEndpoint data, Date selectedDate) {
        int planningStringId = 0;

        if (!data.getPlanningAvailable()) {
            planningStringId = R.string.no_event_information;
        } else if (data.getResponse().getEvents().isEmpty()) {
            planningStringId = R.string.no_event_planning;
        } else {
            if (snackbar != null) snackbar.dismiss();
            try {
                updateTitle(rootView.getContext(), selectedDate);

                Calendar dateSelected = Calendar.getInstance();
                dateSelected.setTime(selectedDate);
                prepareDayView(rootView, eventOfSelectedDay(data.getResponse().getEvents(), dateSelected), selectedDate);

                prepareCalendarPickerView(rootView, data.getResponse().getEvents(), selectedDate);

            } catch (ClassCastException | NullPointerException e) {
                Log.e(TAG, "applyData: " + e.getMessage());
            }
        }

        if (planningStringId != 0) {
            snackbar = Tools.displaySnackBar(rootView, planningStringId);
        } else if (!NetworkUtils.isOnline(rootView.getContext())) {
            snackbar = Tools.displaySnackBar(rootView, R.string.no_internet);
        }
    }

    /**
     * Converts each event into a DayViewEvent with its zone, title, content text, visio flag and
     * the original event as its full tag. It then sets the reference date and scrolls the view,
     * and installs a debounced cell-click listener that opens the detail screen. A ParseException
     * aborts the whole method, so no events, scroll or listener are set.
     */
    private void prepareDayView(View rootView, Collection<PlanningResponse.Event> listEventsDay, Date dateSelected) {
        DayView dayView = rootView.findViewById(R.id.day_view);
        dayView.setLayoutEvent(R.layout.dayview_event_layout);

        Collection<DayViewEvent> events = new ArrayList<>();

        SimpleDateFormat eventDateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());


        try {
            for (PlanningResponse.Event event : listEventsDay) {

                Calendar dateStart = Calendar.getInstance();
                dateStart.setTimeInMillis(eventDateFormat.parse(event.getDtstart()).getTime());
                if (!event.getTimezone().isEmpty()) {
                    dateStart.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                }

                Calendar dateEnd = Calendar.getInstance();
                dateEnd.setTimeInMillis(eventDateFormat.parse(event.getDtend()).getTime());
                if (!event.getTimezone().isEmpty()) {
                    dateEnd.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                }


                DayViewEvent dayViewEvent = new DayViewEvent();
                dayViewEvent.setDateStart(dateStart);
                dayViewEvent.setDateEnd(dateEnd);
                dayViewEvent.setTimeZone(event.getTimezone());
                dayViewEvent.setTitle(event.getSummary());

                // Any videoconference link marks the event as a visio event.
                if (!event.getLinks().getVideoconferences().isEmpty()) {

                    dayViewEvent.setVisio(true);
                }

                // Contrast ratios range from 1 to 21. When black text on the primary colour scores
                // 7.0 or less, for example about 5 on a mid-tone colour, the visio colours are
                // inverted.
                if (ColorUtils.calculateContrast(Color.BLACK, ContextCompat.getColor(rootView.getContext(), R.color.colorAppThemePrimary)) <= 7.0) {
                    dayViewEvent.setVisioColorInvert(true);
                } else {
                    dayViewEvent.setVisioColorInvert(false);
                }


                // Description, location and teacher each add a line ending in a newline, and empty
                // ones are skipped, so a description "Math" and teacher "T" give "Math\nT\n".
                String content = "";
                if (!event.getDescription().isEmpty()) {
                    content += event.getDescription() + "\n";
                }
                if (!event.getLocation().isEmpty()) {
                    content += event.getLocation() + "\n";
                }
                if (!event.getTeacher().isEmpty()) {
                    content += event.getTeacher() + "\n";
                }

                dayViewEvent.setContent(content);

                // add event information
                dayViewEvent.setFullTag(event);

                events.add(dayViewEvent);
            }


            // The reference date is read back in the click handler to clip multi-day events to
            // this day.
            dayView.setDateReference(dateSelected);
            dayView.setEvents(events);
            Calendar timeShowed;
            // Scrolls to the first event's start shown in that event's zone, or to 08:00 when the
            // day has no events. Setting the zone changes the Calendar object held by that
            // DayViewEvent.
            if (!listEventsDay.isEmpty()) {
                dayView.setVisibility(View.VISIBLE);
                timeShowed = ((DayViewEvent) dayView.getDayViewEvents().toArray()[0]).getDateStart();
                timeShowed.setTimeZone(TimeZone.getTimeZone(((DayViewEvent) dayView.getDayViewEvents().toArray()[0]).getTimeZone()));
            } else {
                timeShowed = Calendar.getInstance();
                if (dateSelected != Calendar.getInstance().getTime()) {
                    timeShowed.set(Calendar.HOUR_OF_DAY, 8);
                    timeShowed.set(Calendar.MINUTE, 0);
                }
            }
            dayView.scrollToTime(timeShowed);


            // The handler accepts a click only when 500 ms or more have passed since the last
            // accepted one, and only when the tapped view's tag is a DayViewEvent.
            dayView.setOnCellClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            long currentClickTime = System.currentTimeMillis();
                            long elapsedTime = currentClickTime - lastClickTime;

                            if (elapsedTime >= CLICK_TIME_INTERVAL) {
                                lastClickTime = currentClickTime;
                                if (v.getTag() != null && v.getTag() instanceof DayViewEvent) {

                                    if (new CountlyWrapper().isCountlyAvailable(v.getContext())) {
                                        Countly.sharedInstance().events().recordEvent(v.getContext().getString(R.string.countly_planning_details));
                                    }

                                    DayViewEvent dayViewEvent = (DayViewEvent) v.getTag();


                                    // Only portrait and landscape are passed on; any other
                                    // orientation is sent as ORIENTATION_UNDEFINED.
                                    int displayConfiguration = Configuration.ORIENTATION_UNDEFINED;
                                    if (v.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        displayConfiguration = Configuration.ORIENTATION_PORTRAIT;
                                    } else if (v.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        displayConfiguration = Configuration.ORIENTATION_LANDSCAPE;
                                    }

                                    Intent intent = new Intent(v.getContext(), PlanningDetailActivity.class);


                                    prepareIntent(dayView.getDateReference(), intent, dayViewEvent);

                                    intent.putExtra("orientation", displayConfiguration);
                                    intent.putExtra("title_window", v.getContext().getString(R.string.details));
                                    intent.putExtra("holder", false);

                                    // The application context must implement Config, because it
                                    // supplies the campus drawable used as the transition image.
                                    Context context = v.getContext().getApplicationContext();
                                    transitionView(v, intent, ContextCompat.getDrawable(v.getContext().getApplicationContext(), ((Config) context).getCampusRes()));
                                }
                            }
                        }

                        /**
                         * Prepare data for the activity that will show details
                         * @param intent the intent to prepare
                         * @param dayViewEvent data to extract details
                         */
                        private void prepareIntent(Calendar dateReference, Intent intent, DayViewEvent dayViewEvent) {
                            intent.putExtra("title", ((PlanningResponse.Event) dayViewEvent.getFullTag()).getSummary());
                            intent.putExtra("DESCRIPTION", ((PlanningResponse.Event) dayViewEvent.getFullTag()).getDescription());
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                            if (!dayViewEvent.getTimeZone().isEmpty()) {
                                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(dayViewEvent.getTimeZone()));
                            }
                            // An event that started before the reference day is shown from
                            // 00:00:00.000 of that day; one viewed on day 101 that began on day
                            // 100 at 10:00 starts at 00:00.
                            Calendar begin = dayViewEvent.getDateStart();
                            if (begin.get(Calendar.DAY_OF_YEAR) < dateReference.get(Calendar.DAY_OF_YEAR)) {
                                begin = (Calendar) dateReference.clone();
                                begin.set(Calendar.DAY_OF_YEAR, dateReference.get(Calendar.DAY_OF_YEAR));
                                begin.set(Calendar.HOUR_OF_DAY, 0);
                                begin.set(Calendar.MINUTE, 0);
                                begin.set(Calendar.SECOND, 0);
                                begin.set(Calendar.MILLISECOND, 0);
                            }

                            // An event that ends after the reference day is shown up to
                            // 23:59:59.999; so a day-100-to-102 event viewed on day 101 reads
                            // "00:00 - 23:59".
                            Calendar end = dayViewEvent.getDateEnd();
                            if (end.get(Calendar.DAY_OF_YEAR) > dateReference.get(Calendar.DAY_OF_YEAR)) {
                                end = (Calendar) dateReference.clone();
                                end.set(Calendar.DAY_OF_YEAR, dateReference.get(Calendar.DAY_OF_YEAR));
                                end.set(Calendar.HOUR_OF_DAY, 23);
                                end.set(Calendar.MINUTE, 59);
                                end.set(Calendar.SECOND, 59);
                                end.set(Calendar.MILLISECOND, 999);
                            }

                            SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());

                            intent.putExtra("TIME", dateFormat.format(begin.getTime()) + "\n" + simpleDateFormat.format(begin.getTime()) + " - " + simpleDateFormat.format(end.getTime()));

                            // When the event has a zone that differs from the device zone, the
                            // start hour in the event zone is compared with the hour in the device
                            // zone. For a 09:00 start, with the device one hour behind, "08:00"
                            // differs and is passed in the caution message.
                            if (!Calendar.getInstance().getTimeZone().equals(TimeZone.getTimeZone(dayViewEvent.getTimeZone())) && !dayViewEvent.getTimeZone().isEmpty()) {
                                String hourUsedCorrect = simpleDateFormat.format(begin.getTime());
                                simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                                String hourUsedOriginal = simpleDateFormat.format(begin.getTime());
                                if (!hourUsedOriginal.equals(hourUsedCorrect))
                                    intent.putExtra("TIMEZONE", rootView.getContext().getString(R.string.caution_msg, hourUsedOriginal));
                            }
                            intent.putExtra("LOCATIONS", ((PlanningResponse.Event) dayViewEvent.getFullTag()).getLocation());

                            // Only the first videoconference URL and the first LMS URL are passed
                            // on; empty lists add no extra.
                            List<LinksResponse.Videoconference> listVisio = ((PlanningResponse.Event) dayViewEvent.getFullTag()).getLinks().getVideoconferences();
                            if (!listVisio.isEmpty()) {
                                intent.putExtra("LINKS", listVisio.get(0).getUrl());
                            }

                            List<LinksResponse.Misc> listLms = ((PlanningResponse.Event) dayViewEvent.getFullTag()).getLinks().getLms();
                            if (!listLms.isEmpty()) {
                                intent.putExtra("LMS", listLms.get(0).getUrl());
                            }
                            intent.putExtra("TEACHER", ((PlanningResponse.Event) dayViewEvent.getFullTag()).getTeacher());
                            intent.putExtra("TEACHER_UID", ((PlanningResponse.Event) dayViewEvent.getFullTag()).getTeacherUid());
                        }
                    }
            );
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Cross-fades the cell's image from the cell background to the campus drawable over the medium
     * animation time. After the short animation time it starts the detail activity for result code
     * 1 with a shared-element transition, then clears the image after the long animation time. The
     * view's context must be a PrivateActivity.
     */
    private void transitionView(View v, Intent intent, Drawable imageAfter) {
        AppCompatImageView appCompatImageView = v.findViewById(R.id.image_planning);
        appCompatImageView.setImageDrawable(new TransitionDrawable(new Drawable[]{v.getBackground(), imageAfter}));
        TransitionDrawable transition = (TransitionDrawable) appCompatImageView.getDrawable();
        transition.startTransition(v.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
        v.postDelayed(() -> {
            ((PrivateActivity) v.getContext()).startActivityForResult(intent, 1, ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) v.getContext(), Pair.create(v, v.getContext().getString(R.string.animation_scrolling_activity_img))).toBundle());
            v.postDelayed(() -> appCompatImageView.setImageResource(android.R.color.transparent), v.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        }, v.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));


    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {

    }

    /**
     * Finds the calendar pager as the first child of the collapsing toolbar; a layout where that
     * child is something else throws ClassCastException to the caller. It highlights every day
     * covered by an event and installs a click interceptor, which re-renders the day view and
     * title for the clicked day, stores it in dateSelected and collapses the app bar when that day
     * has events. Finally it selects the given date.
     */
    private void prepareCalendarPickerView(View rootView, List<PlanningResponse.Event> events, Date dateSelected) throws ClassCastException {
        AppBarLayout appBarLayout = (((PrivateActivity) rootView.getContext()).getAppBarLayout());
        CalendarPickerViewPager calendarPickerViewPager = (CalendarPickerViewPager) ((CollapsingToolbarLayout) appBarLayout.findViewById(R.id.collapsing_toolbar_layout)).getChildAt(0);


        Collection<Date> listDay = new ArrayList<>();
        SimpleDateFormat eventDateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());
        try {
            for (PlanningResponse.Event event : events) {

                Calendar begin = Calendar.getInstance();
                begin.setTimeInMillis(eventDateFormat.parse(event.getDtstart()).getTime());
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(eventDateFormat.parse(event.getDtend()).getTime());

                listDay.add(begin.getTime());

                // Adds one date per extra day by increasing DAY_OF_YEAR, each keeping the start's
                // time of day; a start on day 100 and an end on day 102 yield three highlighted
                // dates.
                while (begin.get(Calendar.DAY_OF_YEAR) < end.get(Calendar.DAY_OF_YEAR)) {
                    begin.set(Calendar.DAY_OF_YEAR, begin.get(Calendar.DAY_OF_YEAR) + 1);
                    listDay.add(begin.getTime());
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        CalendarPickerViewPager.CellClickInterceptor cellClickInterceptor = newDate -> {
            Calendar dateSelectedEvents = Calendar.getInstance();
            dateSelectedEvents.setTime(newDate);

            Collection<PlanningResponse.Event> dayEvents = eventOfSelectedDay(events, dateSelectedEvents);
            prepareDayView(rootView, dayEvents, newDate);
            updateTitle(rootView.getContext(), newDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat(PlanningEndpoint.DATE_PATTERN, Locale.getDefault());
            setDateSelected(dateFormat.format(newDate));

            if (!dayEvents.isEmpty()) {
                appBarLayout.setExpanded(false, true);
            }
            return false;
        };

        calendarPickerViewPager.unhighlightAllDates();
        calendarPickerViewPager.highlightDates(listDay);
        calendarPickerViewPager.setCellClickInterceptor(cellClickInterceptor);
        calendarPickerViewPager.selectDate(dateSelected);
    }


    /**
     * Expects a value in the DATE_PATTERN format; the calendar interceptor formats the clicked
     * date that way.
     */
    public void setDateSelected(String dateSelected) {
        this.dateSelected = dateSelected;
    }

    /**
     * Never returns null, so callers can chain getEvents directly.
     */
    public PlanningResponse getResponse() {
        return response != null ? response : new PlanningResponse();
    }

    public void setResponse(PlanningResponse response) {
        this.response = response;
    }

    /**
     * A missing "planning_available" key is treated as available.
     */
    public Boolean getPlanningAvailable() {
        return planningAvailable != null ? planningAvailable : true;
    }


    public void setPlanningAvailable(Boolean planningAvailable) {
        this.planningAvailable = planningAvailable;
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    /**
     * Sets the view's background to a cross-fade from its current background to the bitmap,
     * center-cropped to the view's size, over 250 ms. After the short animation time it starts the
     * activity with a shared-element transition, then after the long animation time restores the
     * old background and re-enables the view.
     */
    private void transitionView(View v, Intent intent, Bitmap imageAfter) {
        Drawable background = v.getBackground();

        v.setBackground(new TransitionDrawable(new Drawable[]{v.getBackground(), new CenterCropImageBuilder().load(imageAfter).with(v.getContext()).withSizeBasedOnView(v).render().intoDrawable()}));

        TransitionDrawable transition = (TransitionDrawable) v.getBackground();
        transition.startTransition(250);

        v.postDelayed(() -> {
            v.getContext().startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) v.getContext(), Pair.create(v, v.getContext().getString(R.string.animation_scrolling_activity_img))).toBundle());
            v.postDelayed(() -> {
                v.setBackground(background);
                v.setEnabled(true);
            }, v.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        }, v.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

    }


    /**
     * Compares only the five JSON fields; view state, dateSelected and click timing are ignored,
     * so a cached copy and a fresh copy with the same data are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlanningEndpoint that = (PlanningEndpoint) o;

        if (school != null ? !school.equals(that.school) : that.school != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        if (response != null ? !response.equals(that.response) : that.response != null) return false;
        return planningAvailable != null ? planningAvailable.equals(that.planningAvailable) : that.planningAvailable == null;
    }


    @Override
    public String toString() {
        return "PlanningEndpoint{" +
                "school='" + school + '\'' +
                ", title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                ", planningAvailable=" + planningAvailable +
                '}';
    }

}
