/*
 * Tests the signed-in dashboard: the header greeting and programme, the countdown tile, the
 * coming-up list with a header per day, stored push messages with their badge, and the offers tab.
 * Tapping the tile opens the planning at the day of the next event. The shared helpers settled,
 * text and row are reused by other tests to idle the looper, find shown text and climb to a list
 * row. Lists are walked by scrolling each position into view, because view holders exist only for
 * laid-out rows.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvonor.melvonor.endpoint.coming.adapter.ComingUpAdapter;
import com.melvonor.melvonor.endpoint.fcm.FcmObject;
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;

import org.junit.Test;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;

public class DashboardTest extends AppTestBase {

    @Test
    public void showsUserNextEventComingUpMessagesAndOffersThenTileOpensPlanning() throws Exception {
        // pmartin is used in a later test because that account's seminar spans several days; jdoe
        // has the ordinary timetable.
        signIn("jdoe", "secret");
        // A push message stored as the messaging service stores it, before the app is opened again.
        Type type = new TypeToken<List<FcmObject>>() {
        }.getType();
        // The message is written into the cache under FcmWrapper's key before launch, so the
        // dashboard must read it from there rather than from a live push.
        new CacheManager(app(), FcmWrapper.getCacheKey(), true).put(FcmWrapper.getCacheKey(),
                new Gson().fromJson("[{\"id\":\"m1\",\"title\":\"Room change\",\"message\":\"Amphi 2\",\"date\":1}]", type), type, true);
        PrivateActivity screen = launch();
        View root = screen.getWindow().getDecorView();
        // The tile starts as "-" and is only replaced once the planning has loaded, so waiting on
        // its text ensures the countdown is computed.
        waitUntil(() -> settled() && screen.findViewById(R.id.comingup_title) != null && screen.findViewById(R.id.dashboard_first_item) != null
                && !"-".contentEquals(((TextView) screen.findViewById(R.id.dashboard_first_item)).getText()));
        TextView tile = screen.findViewById(R.id.dashboard_first_item);

        assertEquals(app().getString(R.string.dashboard_hello, "John"), ((TextView) screen.findViewById(R.id.dashboard_header_name)).getText().toString());
        assertEquals("Master in Management", ((TextView) screen.findViewById(R.id.dashboard_header_program)).getText().toString());
        // Accepts any of the tile's time formats, such as "12 min", "3 h", "~2 days" or "> 1min",
        // because the value depends on the current time.
        assertTrue(tile.getText().toString(), tile.getText().toString().matches("\\d+ min|\\d+ h|~\\d+ .+|> 1min"));

        // Coming up: the rest of today's classes, then tomorrow's single class; each day's run of
        // rows gets one header.
        RecyclerView list = (RecyclerView) row(screen.findViewById(R.id.comingup_title)).getParent();
        // Taken before walking the list so the header check can refer to the last row.
        int count = list.getAdapter().getItemCount();
        List<String> titles = new ArrayList<>();
        List<Integer> headed = new ArrayList<>();
        comingUp(list, titles, headed);
        assertTrue(titles.toString(), titles.contains("Marketing Strategy"));
        // Today's rows start at 0 and tomorrow's single class is last, so with 4 rows headers must
        // sit at exactly [0, 3]; with one row only at [0].
        assertEquals(count > 1 ? List.of(0, count - 1) : List.of(0), headed);

        assertNotNull(text(root, "Room change"));
        // One stored message gives a badge count of 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.badge_count)).getText().toString());

        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Tab index 2 holds the offers; its list loads after the tab is selected.
        tabs.getTabAt(2).select();
        waitUntil(() -> settled() && text(root, "Financial analyst intern") != null);

        // The tile opens the planning at the next event's day.
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        Date next = null;
        // Recomputes the next event from the cached planning response: the earliest start after
        // now, parsed with the server's format including its zone offset.
        for (PlanningResponse.Event event : PlanningEndpoint.getCache(app(), HttpUrl.parse(System.getProperty("melvonor.api.url") + "planning")).getResponse().getEvents()) {
            Date start = server.parse(event.getDtstart());
            if (start.after(new Date()) && (next == null || start.before(next))) next = start;
        }
        // The expected planning title is that event's day in the default locale, title-cased as
        // the app does.
        String day = Tools.toTitleCase(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(next));
        tile.performClick();
        // The planning sets its title to the shown day once its day view exists.
        waitUntil(() -> settled() && day.contentEquals(screen.getTitle()) && screen.findViewById(R.id.day_view) != null);
    }

    @Test
    public void aSeminarFromYesterdayToAfterTomorrowIsListedForTodayAndForTomorrow() {
        // This account's research seminar runs from yesterday to after tomorrow.
        PrivateActivity screen = signIn("pmartin", "teacher");
        waitUntil(() -> settled() && screen.findViewById(R.id.comingup_title) != null);
        RecyclerView list = (RecyclerView) row(screen.findViewById(R.id.comingup_title)).getParent();
        List<String> titles = new ArrayList<>();
        List<Integer> headed = new ArrayList<>();
        comingUp(list, titles, headed);
        // The seminar should be the first row (today) and appear again as the last row (tomorrow),
        // with headers only on those two.
        int tomorrow = titles.lastIndexOf("Research seminar");
        assertEquals(0, titles.indexOf("Research seminar"));
        assertEquals(List.of(0, tomorrow), headed);

        // The tomorrow row covers tomorrow: its detail is dated tomorrow.
        View row = list.findViewHolderForAdapterPosition(tomorrow).itemView.findViewById(R.id.comingup_card);
        // Clicks can be dropped while the list is still settling, so the click is repeated until
        // an activity start is recorded.
        waitUntil(() -> {
            row.performClick();
            return settled() && shadowOf(app()).peekNextStartedActivity() != null;
        });
        // Tomorrow at midnight in Paris time; the row for tomorrow covers the whole day, so its
        // detail shows that date and "00:00 - 23:59".
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("Europe/Paris"));
        day.add(Calendar.DAY_OF_YEAR, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        assertEquals(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(day.getTime()) + "\n00:00 - 23:59",
                shadowOf(app()).getNextStartedActivity().getStringExtra("TIME"));

        // A row bound to an event without a zone after one with a zone shows the device's hours.
        Type type = new TypeToken<List<PlanningResponse.Event>>() {
        }.getType();
        // Both events share the same instants; the first carries a zone and the second an empty
        // one.
        ComingUpAdapter adapter = new ComingUpAdapter(new Gson().fromJson("[{\"dtstart\":\"2030-01-02 10:00:00 +0000\",\"dtend\":\"2030-01-02 11:00:00 +0000\",\"timezone\":\"Asia/Tokyo\"},"
                + "{\"dtstart\":\"2030-01-02 10:00:00 +0000\",\"dtend\":\"2030-01-02 11:00:00 +0000\",\"timezone\":\"\"}]", type), screen);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        // Binding the same holder with the zoned event first and the unzoned one second checks
        // that the first bind's zone does not carry over.
        adapter.bindViewHolder(holder, 1);
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The expected start is that instant formatted as HH:mm in the default zone, which differs
        // from what a kept Tokyo zone would give.
        assertEquals(hours.format(new Date(1893578400000L)), ((TextView) holder.itemView.findViewById(R.id.comingup_start)).getText().toString());
    }

    /** Scrolls through the coming-up list, collecting each row's title and the rows under a header. */
    private static void comingUp(RecyclerView list, List<String> titles, List<Integer> headed) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows not laid out, so each row is
            // scrolled to and layout is let run first.
            list.scrollToPosition(i);
            settled();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            titles.add(((TextView) row.findViewById(R.id.comingup_title)).getText().toString());
            // A header is drawn as an item decoration, so a row with a positive top decoration
            // height is the first of a day's run.
            if (list.getLayoutManager().getTopDecorationHeight(row) > 0) headed.add(i);
        }
    }

    @Test
    public void tileCountsDownToTheNextEventWhenOtherEventsHaveDatesThatDoNotParse() {
        PrivateActivity screen = signIn("jdoe", "secret");
        waitUntil(() -> settled() && screen.findViewById(R.id.dashboard_first_item) != null
                && !"-".contentEquals(((TextView) screen.findViewById(R.id.dashboard_first_item)).getText()));
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        // Three events: one three days off, one whose start "tomorrow" does not parse and whose
        // end is empty, and one 90 minutes off, in that order.
        String later = server.format(new Date(System.currentTimeMillis() + Duration.ofDays(3).toMillis()));
        String soon = server.format(new Date(System.currentTimeMillis() + Duration.ofMinutes(90).toMillis()));
        List<PlanningResponse.Event> events = new Gson().fromJson("[{\"dtstart\":\"" + later + "\",\"dtend\":\"" + later + "\"},"
                + "{\"dtstart\":\"tomorrow\",\"dtend\":\"\"},{\"dtstart\":\"" + soon + "\",\"dtend\":\"" + soon + "\"}]",
                new TypeToken<List<PlanningResponse.Event>>() {
                }.getType());
        // Feeds the list straight to the tile code, bypassing the network.
        DashboardEndpointPlanning.applyData(screen, events);
        // The unparseable event is skipped and the nearest future start wins, so 90 minutes away
        // reads "1 h".
        assertEquals("1 h", ((TextView) screen.findViewById(R.id.dashboard_first_item)).getText().toString());
    }

    /** Runs the main looper on for a while, so the tasks the app posts after animation times run. */
    static boolean settled() {
        // Advances the paused clock by one second per call; it always returns true so it can sit
        // first in an && chain inside waitUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /** The shown TextView under view whose text is text, or null. */
    static TextView text(View view, String text) {
        // Hidden subtrees, whether invisible or gone, are skipped whole, so text in a collapsed or
        // hidden view is not found; the search is depth-first and returns the first match.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The child of a RecyclerView that holds view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // view is now the direct child of the RecyclerView, that is the item view of its row.
        return view;
    }
}
