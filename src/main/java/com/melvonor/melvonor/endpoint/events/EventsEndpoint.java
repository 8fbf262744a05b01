/*
 * The class is both the Gson body of the news response and the endpoint FeedEndpoint runs.
 * FeedEndpoint issues get, then reads the list and timestamp through getItems and getTimestamp,
 * keyed by getEndpointName. createAdapter stores the unfiltered list and the adapter.
 * setupAdapterFilter later builds its results from those, so filtering does nothing until an
 * adapter has been created.
 */
package com.melvonor.melvonor.endpoint.events;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.events.adapter.EventsAdapter;
import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;
import com.melvonor.melvonor.endpoint.feed.FeedEndpoint;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.FiltersUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;

/**
 * Events of the press section, read from the "events" list of GET news (NewsEndpoint reads the
 * "news" list of the same body). Rows offer "add to calendar"; search filters title, text and place.
 */
public class EventsEndpoint extends FeedEndpoint<EventsEndpoint, EventsResponse> {
    /**
     * Used both as the endpoint name and as the key for the request token.
     */
    private static final String ENDPOINT_NAME = "news";

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Maps the JSON "events" array. The "news" array of the same body is not read here.
     */
    @SerializedName("events")
    @Expose
    public List<EventsResponse> response;

    /**
     * Transient, so Gson neither reads nor writes these two fields.
     */
    private transient EventsAdapter adapter;
    private transient List<EventsResponse> events;

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_events);
    }

    @Override
    public Boolean canSearch() {
        return true;
    }

    @Override
    public Call<EventsEndpoint> get(Context context, EndpointInterface service) {
        // Sends the login and the token kept for "news".
        return service.getEvents(LoginTools.getLogin(context), getToken(context, ENDPOINT_NAME));
    }

    @Override
    protected String getEndpointName() {
        return ENDPOINT_NAME;
    }

    @Override
    protected List<EventsResponse> getItems(EventsEndpoint body) {
        // A missing array becomes an empty list, so the adapter never receives null.
        return body.response == null ? new ArrayList<>() : body.response;
    }

    @Override
    protected String getTimestamp(EventsEndpoint body) {
        // A missing timestamp becomes an empty string.
        return body.timestamp == null ? "" : body.timestamp;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<EventsResponse> items, Context context, Integer code, String message) {
        // The full list is kept, so each search starts from every event. Successive queries
        // therefore never narrow one another's results.
        events = items;
        adapter = new EventsAdapter(items, context, code, message);
        return adapter;
    }

    @Override
    public void setupAdapterFilter(String filtre) {
        // Before any adapter exists, a search is ignored.
        if (adapter == null) return;
        final List<EventsResponse> filteredItemList = new ArrayList<>();
        // Pattern.quote makes the query literal. For example, "c++" finds "C++ club" instead of
        // failing as a regex, and case is ignored.
        final Pattern pattern = Pattern.compile(Pattern.quote(filtre), Pattern.CASE_INSENSITIVE);
        // Only the events that FiltersUtils.filterEvent returns are searched.
        for (EventsResponse event : FiltersUtils.filterEvent(events)) {
            // A match in title, content or location keeps the event. The order of the list is
            // preserved.
            if (pattern.matcher(event.getTitle()).find() ||
                    pattern.matcher(event.getContent()).find() ||
                    pattern.matcher(event.getLocation()).find()) {
                filteredItemList.add(event);
            }
        }
        // The adapter receives the query together with the filtered list.
        adapter.setFilter(filteredItemList, filtre);
    }
}
