/*
 * Fills a RecyclerView with upcoming events and, when a non-zero status code is given, with one
 * extra status row at position 0 that moves every event down by one. getItemViewType picks the row
 * kind from the code, onCreateViewHolder inflates the matching layout, and onBindViewHolder maps
 * the adapter position back to an event index before it fills in times, place and link icons.
 * Tapping an event row builds a PlanningDetailActivity intent through prepareIntent and opens it
 * through transitionView after a short cross-fade. Every row this adapter binds shares the two
 * date formats and the click timestamp.
 */
package com.melvonor.melvonor.endpoint.coming.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.planning.PlanningDetailActivity;
import com.melvonor.melvonor.endpoint.planning.adapter.LinksResponse;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.network.InternetCardViewHolder;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import ly.count.android.sdk.Countly;

public class ComingUpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Minimum gap in milliseconds between two accepted taps; a tap closer than this to the last
     * accepted one is dropped.
     */
    private static final long CLICK_TIME_INTERVAL = 500;
    /**
     * Parses event start and end strings and the status timestamp; the trailing Z expects a
     * numeric offset such as +0100 after the time.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    /**
     * Shared by every row for the displayed hours, so its time zone is overwritten on each data
     * bind.
     */
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private Context context = null;
    private List<PlanningResponse.Event> events = null;
    /**
     * 0 means there is no status row; any other value adds one row at position 0 and shifts event
     * indexes by one.
     */
    private Integer code = 0;
    /**
     * One field for all rows, so an accepted tap on any row blocks taps on every row for
     * CLICK_TIME_INTERVAL; because it starts at construction time, taps in the first 500 ms are
     * also ignored.
     */
    private long lastClickTime = System.currentTimeMillis();
    /**
     * Set only by the second constructor and read only when the status card is bound.
     */
    private String statusText;



    public ComingUpAdapter(List<PlanningResponse.Event> events, Context context) {
        this.events = events;
        this.context = context;

        // Item ids are the positions themselves (see getItemId), so an id follows a slot in the
        // list, not a particular event.
        setHasStableIds(true);
    }

    /**
     * statusText is read as a timestamp in the same pattern as event dates and shown as the day
     * plus short month name. Any text that does not parse is kept unchanged.
     */
    public ComingUpAdapter(List<PlanningResponse.Event> events, Integer code, String statusText, Context context) {
        this.events = events;
        this.code = code;
        try {
            Date lastUpdate  = simpleDateFormat.parse(statusText);
            SimpleDateFormat dayMonthFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
            this.statusText = dayMonthFormat.format(lastUpdate);
        } catch (ParseException e) {
            this.statusText = statusText;
        }
        this.context = context;
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        RecyclerView.ViewHolder viewHolder;
        // Both failure view types use the same layout and holder class; they differ only in the
        // text that onBindViewHolder puts into it.
        if (viewType == Tools.TYPE_INTERNET) {
            layoutId = R.layout.row_internet_card_failure;
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            viewHolder = new InternetCardViewHolder(v);
        } else if (viewType == Tools.TYPE_INTERNET_CARD) {
            layoutId = R.layout.row_internet_card_failure;
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            viewHolder = new InternetCardViewHolder(v);
        } else {
            layoutId = R.layout.row_comingup_item;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            viewHolder = new ComingUpViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Tools.TYPE_DATA) {
            int locPosition = position;
            // Removes the one-row shift added by the status row, so that position 1 reads
            // events.get(0).
            if (code != 0) {
                locPosition--;
            }
            ComingUpViewHolder comingUpViewHolder = (ComingUpViewHolder) holder;
            comingUpViewHolder.getPlace().setText(events.get(locPosition).getLocation());
            comingUpViewHolder.getTitle().setText(events.get(locPosition).getSummary());

            if (!events.get(locPosition).getLinks().getVideoconferences().isEmpty()) {
                comingUpViewHolder.getVisio().setVisibility(View.VISIBLE);
                // The icon is tinted white when the contrast ratio of black on the theme's primary
                // color is at most 7, and black otherwise; the LMS icon below uses the same check.
                if (ColorUtils.calculateContrast(Color.BLACK, ContextCompat.getColor(context, R.color.colorAppThemePrimary)) <= 7.) {
                    comingUpViewHolder.getVisio().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.white));
                } else {
                    comingUpViewHolder.getVisio().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.black));
                }
            } else {
                comingUpViewHolder.getVisio().setVisibility(View.GONE);
            }

            if (!events.get(locPosition).getLinks().getLms().isEmpty()) {
                comingUpViewHolder.getLms().setVisibility(View.VISIBLE);
                if (ColorUtils.calculateContrast(Color.BLACK, ContextCompat.getColor(context, R.color.colorAppThemePrimary)) <= 7.) {
                    comingUpViewHolder.getLms().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.white));
                } else {
                    comingUpViewHolder.getLms().getDrawable().setTint(ContextCompat.getColor(context, android.R.color.black));
                }
            } else {
                comingUpViewHolder.getLms().setVisibility(View.GONE);
            }

            String start;
            String end;
            try {
                // Dates must match "yyyy-MM-dd HH:mm:ss Z". If either one fails to parse, both
                // time views are cleared.
                Date dateStart = simpleDateFormat.parse(events.get(locPosition).getDtstart());
                // The event's zone, else the device's, is applied before formatting the start, and
                // the end is formatted with the same zone.
                if (!events.get(locPosition).getTimezone().isEmpty())
                    hourFormat.setTimeZone(TimeZone.getTimeZone(events.get(locPosition).getTimezone()));
                else
                    hourFormat.setTimeZone(TimeZone.getDefault());
                start = hourFormat.format(dateStart);
                Date dateEnd = simpleDateFormat.parse(events.get(locPosition).getDtend());
                end = hourFormat.format(dateEnd);
                comingUpViewHolder.getStart().setText(start);
                comingUpViewHolder.getEnd().setText(end);

            } catch (ParseException e) {
                comingUpViewHolder.getStart().setText("");
                comingUpViewHolder.getEnd().setText("");
                e.printStackTrace();
            }

            // Effectively final copy for the lambda; the listener reads the event list at tap
            // time, not at bind time.
            int finalLocPosition = locPosition;
            comingUpViewHolder.getView().setOnClickListener(v -> {
                long currentTime = System.currentTimeMillis();
                // Debounce example: with the last accepted tap at 1000 ms, a tap at 1300 ms is
                // ignored and a tap at 1500 ms goes through.
                if (currentTime - lastClickTime < CLICK_TIME_INTERVAL)
                    return;

                if (new CountlyWrapper().isCountlyAvailable(context)) {
                    Countly.sharedInstance().events().recordEvent(v.getContext()
                            .getString(R.string.countly_dashboard_planning_details));
                }

                // Updated only after the debounce check passes, so ignored taps do not extend the
                // blocking window.
                lastClickTime = currentTime;
                // Starts as landscape; portrait maps to portrait, and any value that is neither
                // becomes undefined before it is passed on as the "orientation" extra.
                int orientation = Configuration.ORIENTATION_LANDSCAPE;
                if (v.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else if (v.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    orientation = Configuration.ORIENTATION_UNDEFINED;
                }

                Intent intent = new Intent(v.getContext(), PlanningDetailActivity.class);
                prepareIntent(intent, events.get(finalLocPosition));
                intent.putExtra("orientation", orientation);
                intent.putExtra("title_window", v.getContext().getString(R.string.details));
                intent.putExtra("holder", false);
                Context appCtx = v.getContext().getApplicationContext();
                // The application context must be a Config, which supplies the campus drawable
                // used as the cross-fade target.
                transitionView(comingUpViewHolder.getView(), intent, ContextCompat.getDrawable(appCtx, ((Config) appCtx).getCampusRes()));
            });
        } else {
            // Non-data rows: TYPE_INTERNET shows the no-upcoming-events message, and the other
            // kind shows the last-update status.
            if (getItemViewType(position) == Tools.TYPE_INTERNET) {
                InternetCardViewHolder vh = (InternetCardViewHolder) holder;
                vh.getInternet().setText(context.getString(R.string.no_coming_up));
            } else {
                InternetCardViewHolder vh = (InternetCardViewHolder) holder;
                String txt;
                // A status text that already contains the last-update label is shown as it is;
                // otherwise the label is put in front, and when the device is offline that line
                // goes on a new line inside the no-internet message.
                if (statusText.contains(context.getString(R.string.last_update))) {
                    txt = statusText;
                } else {
                    txt = context.getText(R.string.last_update) + " " + statusText;
                    if (!NetworkUtils.isOnline(context)) {
                        txt = context.getString(R.string.no_internet_text, "\n" + txt);
                    }
                }
                vh.getInternet().setText(txt);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        int retour;
        // RESPONSE_NULL and ON_FAILURE turn every row into the failure card; NO_INTERNET makes
        // only position 0 a status card; any other code leaves all rows as data rows.
        if (!code.equals(Tools.RESPONSE_NULL) && !code.equals(Tools.ON_FAILURE)) {
            if (code.equals(Tools.NO_INTERNET) && position == 0) {
                retour = Tools.TYPE_INTERNET_CARD;
            } else {
                retour = Tools.TYPE_DATA;
            }
        } else {
            retour = Tools.TYPE_INTERNET;
        }

        return retour;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        int retour;
        // Adds one row for the status card whenever the code is non-zero; for example, 3 events
        // with NO_INTERNET give 4 rows.
        if (code == 0) {
            retour = events.size();
        } else {
            retour = events.size() + 1;
        }
        return retour;
    }

    /*
    * la fonction qui permet de passer les donnée à la vue de détaille
    * */
    private void prepareIntent(Intent intent, PlanningResponse.Event event) {
        // Copies the event's text fields into extras, then builds TIME as the long date plus an
        // "HH:mm - HH:mm" range in the event's zone, or from the raw strings if parsing fails.
        intent.putExtra("title", event.getSummary());
        intent.putExtra("DESCRIPTION", event.getDescription());
        intent.putExtra("TEACHER", event.getTeacher());
        intent.putExtra("TEACHER_UID", event.getTeacherUid());
        SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
        SimpleDateFormat simpleDateFormatH = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String deviceStartHour = "";
        try {
            // Formatted before the zone is changed, so this is the start hour in the device's
            // default zone.
            deviceStartHour = simpleDateFormatH.format(simpleDateFormat.parse(event.getDtstart()));
            if (!event.getTimezone().isEmpty())
                simpleDateFormatH.setTimeZone(TimeZone.getTimeZone(event.getTimezone()));
            intent.putExtra("TIME",
                    simpleDateFormatD.format(simpleDateFormat.parse(event.getDtstart())) + "\n"
                            + simpleDateFormatH.format(simpleDateFormat.parse(event.getDtstart())) + " - " + simpleDateFormatH.format(simpleDateFormat.parse(event.getDtend()))
            );
        } catch (ParseException e) {
            intent.putExtra("TIME", event.getDtstart() + "\n" + event.getDtstart() + " - " + event.getDtend());
        }

        // When the event has a zone, its start hour is compared with the device's. For example, a
        // start at 08:00 UTC with an event zone one hour ahead gives 09:00 against 08:00 on a
        // device set to UTC, so TIMEZONE carries a caution naming 08:00; equal hours add no extra.
        if (!event.getTimezone().isEmpty()) {
            try {
                if (!deviceStartHour.equals(simpleDateFormatH.format(simpleDateFormat.parse(event.getDtstart()))))
                    intent.putExtra("TIMEZONE", context.getString(R.string.caution_msg, deviceStartHour));
            } catch (ParseException e) {
                intent.putExtra("TIMEZONE", event.getDtstart() + "\t" + event.getDtstart() + " - " + event.getDtend());
            }
        }
        // Only the first videoconference URL and the first LMS URL are passed on; an empty list
        // adds no extra.
        List<LinksResponse.Videoconference> videoconferences = event.getLinks().getVideoconferences();
        if (!videoconferences.isEmpty()) {
            intent.putExtra("LINKS", videoconferences.get(0).getUrl());
        }

        List<LinksResponse.Misc> miscList = event.getLinks().getLms();
        if (!miscList.isEmpty()) {
            intent.putExtra("LMS", miscList.get(0).getUrl());
        }
        intent.putExtra("LOCATIONS", event.getLocation());
    }

    /*
     * la fonction permettent dafficher l'animation lorsque l'on passe a la vue de détails
     * */
    private void transitionView(final View theView, final Intent intent, final Drawable drawable) {
        // Needs image_planning inside the card; its image cross-fades from the card's background
        // to the given drawable.
        final AppCompatImageView appCompatImageView = theView.findViewById(R.id.image_planning);
        Drawable back = theView.getBackground();
        final TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                back, drawable
        });
        appCompatImageView.setImageDrawable(transition);
        transition.startTransition(theView.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // After the short animation time the activity starts with a shared-element transition on
        // the card, which requires the view's context to be an AppCompatActivity; after the long
        // animation time the cross-fade image is removed from the row.
        theView.postDelayed(() -> {
            theView.getContext().startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((AppCompatActivity) theView.getContext(),
                    Pair.create(theView, theView.getContext().getString(R.string.animation_scrolling_activity_img))).toBundle());
            theView.postDelayed(() -> appCompatImageView.setImageDrawable(null),
                    theView.getContext().getResources().getInteger(android.R.integer.config_longAnimTime));
        }, theView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));

    }

}
