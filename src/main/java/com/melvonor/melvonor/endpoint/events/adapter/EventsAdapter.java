/*
 * Feeds a RecyclerView with event rows, optionally preceded by one status row that reports a
 * network or update condition. The constructors filter the incoming list through FiltersUtils and
 * record a status code and message. getItemViewType and getItemCount use that code to decide
 * whether a status row exists and which layout each position gets, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. setFilter swaps in a new list and search text,
 * after which data rows are bound through Tools.underlineText instead of plain setText.
 */
package com.melvonor.melvonor.endpoint.events.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.FiltersUtils;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = EventsAdapter.class.getSimpleName();

    private Context context;
    /**
     * Shown in the status row; it stays null when the two-argument constructor is used.
     */
    private String message;
    private List<EventsResponse> events;
    /**
     * Parses timestamps of the form yyyy-MM-dd HH:mm:ss followed by a numeric zone offset;
     * displayFormat then renders them as day, short month name, year and time.
     */
    private final SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault());
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

    /**
     * Status code; 0 means no status row, and any other value adds one row ahead of the events.
     */
    private Integer code = 0;
    /**
     * Search text; an empty value means plain binding, and anything else sends data rows through
     * highlighting.
     */
    private String query = "";

    /**
     * Leaves code at 0, so the list holds exactly the filtered events and no status row.
     */
    public EventsAdapter(List<EventsResponse> events, Context context) {
        this.events = FiltersUtils.filterEvent(events);
        this.context = context;
    }

    /**
     * If message parses with the full timestamp pattern, it is shortened to day number and short
     * month name, dropping year and time; text that fails to parse is shown unchanged.
     */
    public EventsAdapter(List<EventsResponse> events, Context context, Integer code, String message) {
        this.events = FiltersUtils.filterEvent(events);
        this.context = context;
        this.code = code;
        try {
            Date date = parser.parse(message);
            this.message = new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            this.message = message;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView;
        if (viewType == Tools.TYPE_INTERNET) {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_internet_failure, parent, false);
            return new InternetViewHolder(itemView);

        } else if (viewType == Tools.TYPE_INTERNET_CARD) {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(itemView);

        } else {

            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_events_item, parent, false);
            return new EventsViewHolder(itemView);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == Tools.TYPE_DATA) {

            // a leading status row shifts the data positions by one
            int pos = code != 0 ? position - 1 : position;

            EventsViewHolder viewHolder = (EventsViewHolder) holder;

            // Without a query, the title goes through HTML conversion, the content is cleaned of
            // escape leftovers and the location is set as received.
            if (query.isEmpty()) {

                viewHolder.getTitle().setText(
                        Tools.convertFromHtml(
                                context,
                                events.get(pos).getTitle()
                        )
                );

                // Order matters: the escaped ampersand sequence and the literal backslash-r pair
                // are replaced before all remaining backslashes are stripped, otherwise they would
                // leave stray text such as u0026 or r behind; the last two regexes trim leading
                // and trailing whitespace.
                viewHolder.getContent().setText(
                        events.get(pos).getContent()
                                .replace("\\u0026", " &")
                                .replace("#65279;", " ")
                                .replace("\\r", "")
                                .replace("\\", "")
                                .replaceAll("^\\s+", "")
                                .replaceAll("\\s+$", "")
                );

                viewHolder.getLocation().setText(
                        events.get(pos).getLocation()
                );

            } else {

                // With a query, all three fields become plain strings after HTML conversion and
                // get the same content cleanup, and Tools.underlineText sets them on the views
                // together with the query.
                String titleHtml = Tools.convertFromHtml(context, events.get(pos).getTitle()).toString();
                String contentHtml = Tools.convertFromHtml(context, events.get(pos).getContent()).toString()
                        .replace("\\u0026", " &")
                        .replace("#65279;", " ")
                        .replace("\\r", "")
                        .replace("\\", "")
                        .replaceAll("^\\s+", "")
                        .replaceAll("\\s+$", "");
                String locationHtml = Tools.convertFromHtml(context, events.get(pos).getLocation()).toString();

                Tools.underlineText(context,
                        viewHolder.getTitle(),
                        viewHolder.getContent(),
                        viewHolder.getLocation(),
                        query,
                        titleHtml,
                        contentHtml,
                        locationHtml);

            }

            // An empty colour keeps the accent. A string Color.parseColor rejects throws
            // IllegalArgumentException, which is logged and leaves the accent too.
            viewHolder.getColor().setBackgroundColor(ContextCompat.getColor(context, R.color.colorAppThemeAccent));
            if (!events.get(pos).getColor().isEmpty())
                try {
                    viewHolder.getColor().setBackgroundColor(Color.parseColor(events.get(pos).getColor()));
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }

            // An unparseable or empty start hides its whole row instead of showing raw text; the
            // display form swaps the colon for h, so a time of 18:30 reads 18h30, rendered in the
            // device's default time zone.
            try {
                Date date = parser.parse(events.get(pos).getStart());
                viewHolder.getStart().setText(displayFormat.format(date).replace(":", "h"));
                viewHolder.getLinearStart().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                viewHolder.getLinearStart().setVisibility(View.GONE);
                e.printStackTrace();
            }

            try {
                Date date = parser.parse(events.get(pos).getEnd());
                viewHolder.getEnd().setText(displayFormat.format(date).replace(":", "h"));
                viewHolder.getLinearEnd().setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                viewHolder.getLinearEnd().setVisibility(View.GONE);
                e.printStackTrace();
            }

            // The click listener in EventsViewHolder reads this tag to get the raw start and end
            // timestamps, so it is reset on every bind because holders are recycled.
            viewHolder.getReminder().setTag(events.get(pos));

        } else if (getItemViewType(position) == Tools.TYPE_INTERNET) {

            ((InternetViewHolder) holder).getInternet().setText(message);

        } else {

            String text = "";

            // The last-update line appears only when a message exists; when the device is offline,
            // that line is inserted on a new line into the no-internet string.
            if (message.length() > 0) text = context.getText(R.string.last_update) + " " + message;
            if (!NetworkUtils.isOnline(context)) text = context.getString(R.string.no_internet_text, "\n" + text);

            ((InternetCardViewHolder) holder).getInternet().setText(text);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // When code equals RESPONSE_NULL or ON_FAILURE, every position is reported as
        // TYPE_INTERNET; for NO_INTERNET only position 0 becomes the card and the rest are data.
        if (!code.equals(Tools.RESPONSE_NULL) && !code.equals(Tools.ON_FAILURE)) {
            if (code.equals(Tools.NO_INTERNET) && position == 0) {
                return Tools.TYPE_INTERNET_CARD;
            } else {
                return Tools.TYPE_DATA;
            }
        } else {
            return Tools.TYPE_INTERNET;
        }
    }

    @Override
    public int getItemCount() {
        // A non-zero code reserves one extra position for the status row, matching the offset
        // applied in onBindViewHolder.
        return (code == 0) ? events.size() : events.size() + 1;
    }

    /**
     * Unlike the constructors, this uses the new list as given, without FiltersUtils.filterEvent;
     * notifyDataSetChanged rebinds every row so the new query takes effect at once.
     */
    public void setFilter(List<EventsResponse> filteredEvents, String query) {
        events = filteredEvents;
        this.query = query;
        notifyDataSetChanged();
    }

}
