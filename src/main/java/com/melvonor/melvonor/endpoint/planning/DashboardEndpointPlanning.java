/*
 * Fills the dashboard's first tile with a countdown to the next planning event, read from the
 * cached planning response. callData or callCachedData stores the tile's root view in a static
 * field. It then posts a task that loads the cache for the planning URL and passes its events to
 * applyData, which draws only when that static field is set. applyData sorts the events by start
 * then end and takes the first one starting after now. It shows a compact countdown and makes the
 * tile open the planning at that event; with no events the tile opens the planning without a date.
 * callData makes no call of its own and hands back lastCall.
 */
package com.melvonor.melvonor.endpoint.planning;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.PlanningWrapper;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

import retrofit2.Call;
import retrofit2.Callback;

public class DashboardEndpointPlanning implements Endpoint<PlanningEndpoint> {

    /**
     * Used both for the token request and as the URL suffix.
     */
    private static final String ENDPOINT_NAME = "planning";

    private static final String TAG = "DashboardPlanning";
    /**
     * Static, so the latest dashboard view is shared by every instance and by the static
     * applyData.
     */
    private static View rootView;

    @Override
    public Boolean canSearch() {
        return false;
    }

    /**
     * All name lookups of this endpoint return null.
     */
    @Override
    public String getName(Context context) {
        return null;
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public String getName(Context context, int type) {
        return null;
    }

    @Override
    public Call<PlanningEndpoint> get(Context context, EndpointInterface apiInterface) {
        // The URL is the endpoint's base address followed by "planning", the same string callData
        // and callCachedData parse as the cache key.
        return apiInterface.getPlanning(
                LoginTools.getLogin(context),
                LoginTools.getToken(context, ENDPOINT_NAME),
                LoginTools.getTimestampMethod(),
                new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);
    }

    @Override
    public Callback<PlanningEndpoint> objectCallback(View rootView) {
        return null;
    }

    @Override
    public Call callData(View rootView, Config config,
                         Fragment fragment, Call lastCall) {
        // Must be set before the posted task runs applyData, which reads it; the title and a "-"
        // placeholder show until the cached value replaces it.
        DashboardEndpointPlanning.rootView = rootView;
        ((AppCompatTextView) rootView.findViewById(R.id.dashboard_first_item_title)).setText(
                rootView.getResources().getText(R.string.dashboard_planning));
        ((AppCompatTextView) rootView.findViewById(R.id.dashboard_first_item)).setText("-");

        final HttpUrl url = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);

        // Posting defers the cache read and drawing until the view's queue runs the task, after
        // this method has returned.
        rootView.post(() -> {
            List<PlanningResponse.Event> events = PlanningEndpoint.getCache(rootView.getContext(), url).getResponse().getEvents();
            applyData(rootView.getContext(), events);
        });

        return lastCall;
    }

    @Override
    public void callCachedData(View rootView) {
        // Same cache path as callData, but leaves the tile's title and placeholder text untouched.
        DashboardEndpointPlanning.rootView = rootView;
        final HttpUrl url = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME) + ENDPOINT_NAME);

        // Load cache
        rootView.post(() -> {
            List<PlanningResponse.Event> events = PlanningEndpoint.getCache(rootView.getContext(), url).getResponse().getEvents();
            applyData(rootView.getContext(), events);
        });
    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {

    }

    public static void applyData(final Context context, final List<PlanningResponse.Event> events) {
        // If neither callData nor callCachedData has run, there is no stored view and nothing is
        // drawn.
        if (rootView != null) {
            final AppCompatTextView textView =
                    DashboardEndpointPlanning.rootView.findViewById(R.id.dashboard_first_item);
            final ProgressBar progressBar =
                    DashboardEndpointPlanning.rootView.findViewById(R.id.progressBar_first_item);

            // The progress bar is hidden and the value shown even when no future event is found.
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);

            // The pattern includes the zone offset ("Z"), so each parsed instant already reflects
            // the string's own offset.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

            // Find next event
            if (!events.isEmpty()) {
                // Sorts the given list in place by start time, then by end time. An event whose
                // start or end fails to parse sorts after every event that parses.
                Collections.sort(events, (first, second) -> {
                    // Only millisecond instants are compared; setting each calendar's time zone
                    // does not change them.
                    try {
                        Calendar c1 = Calendar.getInstance();
                        c1.setTimeZone(TimeZone.getTimeZone(first.getTimezone()));
                        c1.setTimeInMillis(sdf.parse(first.getDtstart()).getTime());

                        Calendar c2 = Calendar.getInstance();
                        c2.setTimeZone(TimeZone.getTimeZone(second.getTimezone()));
                        c2.setTimeInMillis(sdf.parse(second.getDtstart()).getTime());

                        Calendar c3 = Calendar.getInstance();
                        c3.setTimeZone(TimeZone.getTimeZone(first.getTimezone()));
                        c3.setTimeInMillis(sdf.parse(first.getDtend()).getTime());

                        Calendar c4 = Calendar.getInstance();
                        c4.setTimeZone(TimeZone.getTimeZone(second.getTimezone()));
                        c4.setTimeInMillis(sdf.parse(second.getDtend()).getTime());

                        // Equal starts fall back to the ends, so of two events sharing a start the
                        // one ending first sorts first.
                        int compare1 = Long.compare(c1.getTimeInMillis(), c2.getTimeInMillis());
                        if (compare1 == 0) {
                            return Long.compare(c3.getTimeInMillis(), c4.getTimeInMillis());
                        }
                        return compare1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // This ParsePosition overload of parse returns null instead of throwing, so
                    // the fallback cannot raise ParseException itself.
                    return Boolean.compare(sdf.parse(first.getDtstart(), new ParsePosition(0)) == null || sdf.parse(first.getDtend(), new ParsePosition(0)) == null,
                            sdf.parse(second.getDtstart(), new ParsePosition(0)) == null || sdf.parse(second.getDtend(), new ParsePosition(0)) == null);
                });

                // now is read once, so every event is measured against the same instant.
                Calendar now = Calendar.getInstance();
                for (final PlanningResponse.Event event : events) {
                    // An event whose start fails to parse is skipped and the loop moves on.
                    try {
                        Calendar start = Calendar.getInstance();
                        start.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
                        start.setTimeInMillis(sdf.parse(event.getDtstart()).getTime());

                        // Because the list is sorted, the first event starting after now is the
                        // nearest upcoming one; started or past events are passed over.
                        if (start.getTimeInMillis() > now.getTimeInMillis()) {
                            long diff = start.getTimeInMillis() - now.getTimeInMillis();

                            String countdown;
                            // Worked thresholds: 45 s gives 0 minutes and "> 1min"; 45 min gives
                            // "45 min"; 150 min is under 1440, so toHours truncates to "2 h"; 3
                            // days 5 h gives "~3" plus a space and the day letter.
                            if (TimeUnit.MILLISECONDS.toMinutes(diff) <= 1) {
                                countdown = "> 1min";
                            } else if (TimeUnit.MILLISECONDS.toMinutes(diff) < 60) {
                                countdown = TimeUnit.MILLISECONDS.toMinutes(diff) + " min";
                            } else if (TimeUnit.MILLISECONDS.toMinutes(diff) < 24 * 60) {
                                countdown = TimeUnit.MILLISECONDS.toHours(diff) + " h";
                            } else {
                                countdown = "~" + TimeUnit.MILLISECONDS.toDays(diff)
                                        + " " + context.getString(R.string.day_letter);
                            }

                            // Texts over five characters, such as "45 min" or "> 1min", switch to
                            // the Subhead appearance; "5 min" or "12 h" keep the current one.
                            if (countdown.length() > 5) {
                                // Below API 23 only the setTextAppearance(Context, int) overload
                                // exists.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    textView.setTextAppearance(context, R.style.TextAppearance_AppCompat_Subhead);
                                } else {
                                    textView.setTextAppearance(R.style.TextAppearance_AppCompat_Subhead);
                                }
                            }

                            textView.setText(countdown);
                            // The click casts context to PrivateActivity, so applyData must
                            // receive that activity; the event's start string lets the planning
                            // open at that event.
                            textView.setOnClickListener(v -> PlanningWrapper.callPlanning((PrivateActivity) context, event.getDtstart()));
                            // Stops at the nearest upcoming event so later ones cannot overwrite
                            // the tile.
                            break;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No events => Go to planning
                textView.setOnClickListener(v -> PlanningWrapper.callPlanning((PrivateActivity) context));
            }
        }
    }
}
