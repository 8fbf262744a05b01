/*
 * Lists job offers in a RecyclerView, with an optional status card. The Integer code chosen at
 * construction decides the rows. With 0 every row is an offer. RESPONSE_NULL or ON_FAILURE turns
 * every row into a status card showing the message. NO_INTERNET puts one "last update" card at
 * position 0, with the offers shifted down by one. setFilter swaps the list and search query and
 * redraws everything, and a non-empty query makes matching text underlined instead of set plainly.
 * Each offer's link is stored as the title view's tag, which JobteaserViewHolder's click listener
 * reads.
 */
package com.melvonor.melvonor.endpoint.jobteaser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JobteaserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = "JobteaserAdapter";

    private List<JobteaserResponse> jobteaserResponses;
    private final Context mContext;
    private final int endpointType;
    /**
     * Stays 0 with the first constructor, meaning no status card; any non-zero value adds one row
     * to getItemCount.
     */
    private Integer code = 0;
    /**
     * Null with the first constructor; only the status-card branches of onBindViewHolder read it,
     * and those need a non-zero code.
     */
    private String message;

    /**
     * Empty means no active search; setFilter replaces it.
     */
    private String query = "";

    public JobteaserAdapter(List<JobteaserResponse> jobs, Context context, int endpointType) {
        this.jobteaserResponses = jobs;
        this.mContext = context;
        this.endpointType = endpointType;
    }

    public JobteaserAdapter(List<JobteaserResponse> jobs, final Context context, final Integer code, final String message, int endpointType) {
        this.jobteaserResponses = jobs;
        this.code = code;
        this.endpointType = endpointType;

        // A message in the form "yyyy-MM-dd HH:mm:ss Z" is reduced to day-of-month and abbreviated
        // month ("d MMM"); any other text fails to parse and is kept unchanged.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault()).parse(message);
            this.message = new SimpleDateFormat("d MMM", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            this.message = message;
        }

        this.mContext = context;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent,
                                               final int viewType) {
        // Both status view types share the failure-card layout; every other type gets an offer
        // row.
        if (viewType == Tools.TYPE_INTERNET_CARD || viewType == Tools.TYPE_INTERNET) {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_internet_card_failure, parent, false);
            return new InternetCardViewHolder(itemView);
        } else {
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_jobteaser, parent, false);
            return new JobteaserViewHolder(itemView, endpointType);
        }
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder,
                                 final int position) {
        if (getItemViewType(position) == Tools.TYPE_DATA) {
            int pos = position;
            // With a status card at position 0, adapter position 1 maps to list index 0, position
            // 2 to index 1, and so on.
            if (code != 0) {
                pos = position-1;
            }
            JobteaserViewHolder viewHolder =
                    (JobteaserViewHolder) holder;
            // Without a search the fields are set as they are; with one they are converted from
            // HTML and passed to Tools.underlineText together with the query.
            if (query.isEmpty()) {
                viewHolder.getTitle().setText(jobteaserResponses.get(pos).getTitle());
                viewHolder.getDeadline().setText(jobteaserResponses.get(pos).getDeadline());
                viewHolder.getType().setText(jobteaserResponses.get(pos).getType());
            } else {
                String title = Tools.convertFromHtml(mContext, jobteaserResponses.get(pos).getTitle()).toString();
                String deadline = Tools.convertFromHtml(mContext, jobteaserResponses.get(pos).getDeadline()).toString();
                String type = Tools.convertFromHtml(mContext, jobteaserResponses.get(pos).getType()).toString();
                Tools.underlineText(mContext, viewHolder.getTitle(), viewHolder.getDeadline(), viewHolder.getType(), query, title, deadline, type);
            }
            // The link rides on the title's tag so the holder's click listener can open it without
            // a reference to the list.
            viewHolder.getTitle().setTag(jobteaserResponses.get(pos).getLink());
            // Company, position and location disappear when their value is empty.
            setTextOrHide(jobteaserResponses.get(pos).getCompany(), viewHolder.getCompany(), null);
            setTextOrHide(jobteaserResponses.get(pos).getPosition(), viewHolder.getPositionJob(), null);
            setTextOrHide(jobteaserResponses.get(pos).getLocation(), viewHolder.getLocation(), null);
            // Visibility is set in both branches because a recycled holder may still carry GONE
            // from a previous offer.
            if (jobteaserResponses.get(pos).getLogo().isEmpty()) {
                viewHolder.getLogo().setVisibility(View.GONE);
            } else {
                viewHolder.getLogo().setVisibility(View.VISIBLE);
                GlideUtils glideUtils =
                        new GlideUtils(mContext, jobteaserResponses.get(pos).getLogo());
                glideUtils.loadImage(viewHolder.getLogo(), R.drawable.placeholder);
            }
        } else if(getItemViewType(position) == Tools.TYPE_INTERNET) {
            // Failure case: every row shows the message as given.
            InternetCardViewHolder viewHolder = (InternetCardViewHolder) holder;
            viewHolder.getInternet().setText(message);
        } else {
            // NO_INTERNET card, reached only with that code, so message comes from the second
            // constructor: it gets the "last update" prefix when non-empty, and when offline it is
            // wrapped in the no-internet text after a newline.
            String msg = "";
            if (message.length() > 0) {
                msg = mContext.getText(R.string.last_update) + " " + message;
            }

            if (!NetworkUtils.isOnline(mContext))
                msg = mContext.getString(R.string.no_internet_text,
                        "\n" + msg);


            InternetCardViewHolder viewHolder = (InternetCardViewHolder) holder;
            viewHolder.getInternet().setText(msg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Integer.equals compares the boxed values; RESPONSE_NULL and ON_FAILURE make every
        // position a status row.
        if (!code.equals(Tools.RESPONSE_NULL) && !code.equals(Tools.ON_FAILURE)){
            if (code.equals(Tools.NO_INTERNET) && position == 0) {
                return Tools.TYPE_INTERNET_CARD;
            }
            return Tools.TYPE_DATA;
        }
        return Tools.TYPE_INTERNET;
    }

    @Override
    public int getItemCount() {
        // code is unboxed here; a non-zero value reserves one extra row for the status card.
        if (code == 0) {
            return jobteaserResponses.size();
        } else {
            return jobteaserResponses.size() + 1;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Keeps the given list reference and redraws every row, since both the data and the
     * highlighting can change.
     */
    public void setFilter(List<JobteaserResponse> jobs, String query) {
        jobteaserResponses = jobs;
        this.query = query;
        notifyDataSetChanged();
    }

    /**
     * Set the textView to gone if empty
     * @param text Text to insert in textView. Hides the textView (or the separator) if empty
     * @param textView The textView itself.
     * @param separator Optional view hidden instead of the textView when not null
     */
    public void setTextOrHide(String text, AppCompatTextView textView, View separator) {
        // A non-null separator is what gets hidden; with null, which every call in this class
        // passes, the text view itself is hidden.
        if (separator != null) {
            separator.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            textView.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }

        // Empty text is not written, so the view keeps whatever text it had before.
        if (!text.isEmpty()) {
            textView.setText(text);
        }
    }
}
