/*
 * Covers the planning section and the detail screen of an event. The calendar must mark days that
 * have events, and a tap on a day must load that day's events into the day view. An event opens
 * PlanningDetailActivity, whose link row copies a link and whose course row opens a page. A second
 * test checks how parsed PlanningEndpoint objects compare. The text lookup and the settled check
 * are borrowed from DashboardTest.
 */
package com.melvonor.melvonor;

import static com.melvonor.melvonor.DashboardTest.settled;
import static com.melvonor.melvonor.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.melvonor.gouvinb.calendarview.CalendarPickerViewPager;
import com.melvonor.gouvinb.dayview.DayViewEvent;
import com.melvonor.melvonor.endpoint.planning.PlanningDetailActivity;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PlanningTest extends AppTestBase {

    @Test
    public void calendarHighlightsEventDaysAndADayTapOpensItsEventsAndTheirDetail() {
        PrivateActivity screen = signIn("jdoe", "secret");
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_planning, 0);
        // The day view only exists once the section has loaded, so it is looked up after this wait
        // and then polled until today's event shows.
        waitUntil(() -> settled() && screen.findViewById(R.id.day_view) != null);
        View dayView = screen.findViewById(R.id.day_view);
        waitUntil(() -> settled() && text(dayView, "Data Analysis") != null);
        CalendarPickerViewPager calendar = (CalendarPickerViewPager) ((ViewGroup) screen.findViewById(R.id.collapsing_toolbar_layout)).getChildAt(0);
        // Cells of days with served events get a background: the day two days ahead has one, and
        // the day five days ahead has none.
        assertNotNull(dayCell(calendar, 2).getBackground());
        assertNull(dayCell(calendar, 5).getBackground());

        // Tapping tomorrow's cell replaces the day view content: its event appears and today's
        // event is gone.
        dayCell(calendar, 1).performClick();
        waitUntil(() -> settled() && text(dayView, "Marketing Strategy") != null);
        assertNull(text(dayView, "Data Analysis"));
        // The title text is climbed up to the ancestor tagged with its DayViewEvent, which is the
        // view that receives the tap.
        View event = text(dayView, "Marketing Strategy");
        while (!(event.getTag() instanceof DayViewEvent)) event = (View) event.getParent();
        // A final copy, because the lambda below cannot capture the reassigned event variable.
        View tapped = event;
        // Taps within 500 ms of the screen's start are ignored, so the tap is repeated until it opens.
        waitUntil(() -> {
            tapped.performClick();
            return settled() && shadowOf(app()).peekNextStartedActivity() != null;
        });
        PlanningDetailActivity detail = startNext();
        assertEquals("Online", ((TextView) detail.findViewById(R.id.locations_text)).getText().toString());
        assertEquals("Claire Dubois", ((TextView) detail.findViewById(R.id.teachers_text)).getText().toString());
        assertEquals("Online session", ((TextView) detail.findViewById(R.id.description_text)).getText().toString());

        // A long click on the link row puts the link in the clipboard as the first item of the
        // primary clip.
        detail.findViewById(R.id.link_row).performLongClick();
        assertEquals("https://visio.example/j/mkt200", ((ClipboardManager) app().getSystemService(ClipboardManager.class)).getPrimaryClip().getItemAt(0).getText().toString());
        View lms = detail.findViewById(R.id.lms_row);
        // The click is repeated until an activity start is recorded; that intent is then taken off
        // the queue and must be an ACTION_VIEW of the course URL.
        waitUntil(() -> {
            lms.performClick();
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        Intent tab = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://lms.example/course/mkt200", tab.getDataString());
    }

    @Test
    public void planningsOfOneSchoolWithOtherEventsOrStateDiffer() {
        // Template filled by String.format with the state and the contents of the events array; an
        // empty second argument gives an empty array.
        String planning = "{\"school\":\"melvonor\",\"state\":\"%s\",\"response\":{\"events\":[%s]}}";
        PlanningEndpoint cached = new Gson().fromJson(String.format(planning, "1", ""), PlanningEndpoint.class);
        // Two parses of the same JSON compare equal, so equality looks at content. A different
        // state alone, or one added event alone, makes the objects unequal.
        assertEquals(cached, new Gson().fromJson(String.format(planning, "1", ""), PlanningEndpoint.class));
        assertNotEquals(cached, new Gson().fromJson(String.format(planning, "2", ""), PlanningEndpoint.class));
        assertNotEquals(cached, new Gson().fromJson(String.format(planning, "1", "{\"uid\":\"ev-1\"}"), PlanningEndpoint.class));
    }

    /** The calendar cell of the day days from today. */
    private static TextView dayCell(CalendarPickerViewPager calendar, int days) {
        // Today plus the given number of days; month rollover is left to Calendar.add.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        // The month title the matching pager page shows, as the full month name and year in the
        // default locale; the cell is then matched by its day number on that page, or null if no
        // text equals it.
        String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
        for (int i = 0; i < calendar.getChildCount(); i++)
            if (text(calendar.getChildAt(i), month) != null)
                return text(calendar.getChildAt(i), String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        // Reached when no child page of the pager shows that month title.
        throw new AssertionError("no page for " + month);
    }
}
