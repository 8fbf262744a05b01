/*
 * Holds the views of one event row, looked up once in the constructor and exposed through getters
 * for the adapter to fill. Its reminder button records a Countly analytics event and copies the
 * row's displayed title, content and location. It then parses the raw start and end of the
 * EventsResponse stored as the button's tag into epoch milliseconds and opens the calendar insert
 * screen through eventToCalendar. The event details pass through static fields shared by every
 * instance, so eventToCalendar sends whatever values were set last.
 */
package com.melvonor.melvonor.endpoint.events.adapter;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import ly.count.android.sdk.Countly;

public class EventsViewHolder extends RecyclerView.ViewHolder {

    private String url;
    /**
     * Uses the same pattern and locale as the adapter's parser, so any timestamp the adapter can
     * display can also be turned into milliseconds here.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    private final AppCompatTextView title;
    private final AppCompatTextView start;
    private final AppCompatTextView end;
    private final AppCompatTextView location;
    private final AppCompatTextView content;
    private final LinearLayoutCompat data;
    private final LinearLayoutCompat linearStart;
    private final LinearLayoutCompat linearEnd;
    private final View color;
    private final AppCompatButton reminder;
    /**
     * Written by the click listener immediately before eventToCalendar reads them.
     */
    public static String titleEvent;
    public static String descriptionEvent;
    public static String locationEvent;
    public static long startEvent;
    public static long endEvent;

    public EventsViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.events_title);
        start = view.findViewById(R.id.events_start);
        end = view.findViewById(R.id.events_end);
        location = view.findViewById(R.id.events_location);
        content = view.findViewById(R.id.events_content);
        data = view.findViewById(R.id.data_events);
        linearStart = view.findViewById(R.id.linear_event_start);
        linearEnd = view.findViewById(R.id.linear_event_end);
        color = view.findViewById(R.id.event_color);
        reminder = view.findViewById(R.id.event_reminder);


        reminder.setOnClickListener(v -> {

            Countly.sharedInstance().events().recordEvent(new CountlyWrapper().getCountlyEndpoint(v.getContext(), v.getContext().getString(R.string.countly_event_add), v.getContext().getString(R.string.countly_event_user_add)));

            // Text is taken from the views, so the description is the cleaned or highlighted
            // content shown on screen, not the raw JSON.
            titleEvent = String.valueOf(getTitle().getText());
            descriptionEvent = String.valueOf(getContent().getText());
            locationEvent = String.valueOf(getLocation().getText());
            // The tag must be the EventsResponse set in onBindViewHolder; the cast relies on it.
            EventsResponse item = (EventsResponse) v.getTag();
            try {
                // If either timestamp fails to parse, no calendar screen opens, though startEvent
                // may already hold the new start.
                startEvent = parser.parse(item.getStart()).getTime();
                endEvent = parser.parse(item.getEnd()).getTime();

                eventToCalendar(v.getContext());
            } catch (ParseException e) {
                e.printStackTrace();
            }


        });

    }

    /**
     * Builds an ACTION_INSERT intent on the calendar events URI carrying calendar id 1, the stored
     * title, description, location, and begin and end times, marked as not all-day and with an
     * alarm requested.
     */
    public static void eventToCalendar(Context context) {
        context.startActivity(new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.CALENDAR_ID, 1)
                .putExtra(CalendarContract.Events.TITLE, titleEvent)
                .putExtra(CalendarContract.Events.DESCRIPTION, descriptionEvent)
                .putExtra(CalendarContract.Events.EVENT_LOCATION, locationEvent)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startEvent)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endEvent)
                .putExtra(CalendarContract.Events.ALL_DAY, 0)
                .putExtra(CalendarContract.Events.HAS_ALARM, 1)
        );
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public View getColor() {
        return color;
    }

    public AppCompatTextView getContent() {
        return content;
    }

    public AppCompatTextView getLocation() {
        return location;
    }

    public AppCompatTextView getStart() {
        return start;
    }

    public AppCompatTextView getEnd() {
        return end;
    }

    public LinearLayoutCompat getData() {
        return data;
    }

    public LinearLayoutCompat getLinearStart() {
        return linearStart;
    }

    public LinearLayoutCompat getLinearEnd() {
        return linearEnd;
    }

    public AppCompatButton getReminder() {
        return reminder;
    }
}
