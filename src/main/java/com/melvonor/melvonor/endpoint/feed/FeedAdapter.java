package com.melvonor.melvonor.endpoint.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.network.InternetViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds the items of a FeedEndpoint. Like EventsAdapter, a non-zero code adds one status row ahead
 * of the items: RESPONSE_NULL and ON_FAILURE show only the message, NO_INTERNET a card with the
 * last update above the items.
 */
public abstract class FeedAdapter<I> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Dates of the feeds come as yyyy-MM-dd HH:mm:ss followed by a numeric zone offset.
     */
    protected static final SimpleDateFormat PARSER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    private static final SimpleDateFormat DISPLAY = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.getDefault());

    protected final Context context;
    private final List<I> items;
    private final Integer code;
    private final String message;

    protected FeedAdapter(List<I> items, Context context, Integer code, String message) {
        this.items = items;
        this.context = context;
        this.code = code;
        this.message = message;
    }

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent);

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, I item);

    /**
     * A feed date shown as day, short month, year and time (14h30), or the text as received when it
     * does not parse.
     */
    protected static String formatDate(String date) {
        try {
            return DISPLAY.format(PARSER.parse(date)).replace(":", "h");
        } catch (ParseException e) {
            return date;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Tools.TYPE_INTERNET)
            return new InternetViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_failure, parent, false));
        else if (viewType == Tools.TYPE_INTERNET_CARD)
            return new InternetCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_internet_card_failure, parent, false));
        return onCreateItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Tools.TYPE_DATA) {
            onBindItem(holder, items.get(code != 0 ? position - 1 : position));
        } else if (getItemViewType(position) == Tools.TYPE_INTERNET) {
            ((InternetViewHolder) holder).getInternet().setText(message);
        } else {
            String text = "";
            // The last update shows as day and short month, after the "last update" prefix.
            if (!message.isEmpty()) {
                String date = message;
                try {
                    Date parsed = PARSER.parse(message);
                    date = new SimpleDateFormat("d MMM", Locale.getDefault()).format(parsed);
                } catch (ParseException ignored) {
                    // Kept as received.
                }
                text = context.getText(R.string.last_update) + " " + date;
            }
            if (!NetworkUtils.isOnline(context)) text = context.getString(R.string.no_internet_text, "\n" + text);
            ((InternetCardViewHolder) holder).getInternet().setText(text);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (code.equals(Tools.RESPONSE_NULL) || code.equals(Tools.ON_FAILURE))
            return Tools.TYPE_INTERNET;
        return code.equals(Tools.NO_INTERNET) && position == 0 ? Tools.TYPE_INTERNET_CARD : Tools.TYPE_DATA;
    }

    @Override
    public int getItemCount() {
        return code == 0 ? items.size() : items.size() + 1;
    }
}
