/*
 * Shows an ObjectPlanningUpdate as a dialog that lists added, updated and deleted events, one row
 * per event, with each row carrying the day of its group. newInstance stores the update in the
 * fragment arguments as a Serializable, and onCreateDialog reads it back into objectPlanningUpdate
 * before calling setData three times, since setData reads that field. The toolbar's back arrow
 * finishes the host when it is a DialogActivity and otherwise dismisses the dialog; the back key
 * finishes only a DialogActivity host. onDestroyView keeps a retained dialog from being dismissed,
 * and otherwise finishes a DialogActivity host.
 */
package com.melvonor.melvonor.endpoint.planning.job;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.notificationcenter.NotificationCenterActivity;
import com.melvonor.melvonor.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PlanningDialog extends DialogFragment
{
    private static final String TAG = "PlanningDialog";
    private static final String PLANNING_OBJECT = "planning_object";

    private static final String RULE_ADDED = "rule_added";
    private static final String RULE_UPDATED = "rule_updated";
    private static final String RULE_DELETED = "rule_deleted";
    private ObjectPlanningUpdate objectPlanningUpdate;

    /**
     * The update travels in the arguments Bundle, which the framework restores with the fragment,
     * so ObjectPlanningUpdate and its groups must stay Serializable.
     */
    public static PlanningDialog newInstance(ObjectPlanningUpdate objectPlanningUpdate)
    {
        Bundle args = new Bundle();
        args.putSerializable(PLANNING_OBJECT, objectPlanningUpdate);

        PlanningDialog planningDialog = new PlanningDialog();
        planningDialog.setArguments(args);

        return planningDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Retain this fragment across configuration changes.
        setRetainInstance(true);

        // Inflated without a parent and passed to setCustomTitle below, so it serves as the
        // dialog's title bar.
        Toolbar toolbar = (Toolbar) View.inflate(getContext(), R.layout.dialog_toolbar, null);
        Drawable backArrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_black_24dp);

        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.colorAppThemePrimary));
        // Tints the arrow with the theme's primary colour so it matches the title text.
        backArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAppThemePrimary), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backArrow);

        // Inside a DialogActivity the activity is finished; in any other host only this dialog is
        // dismissed.
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() instanceof DialogActivity)
                getActivity().finish();
            else
                dismiss();
        });

        toolbar.setTitle(getString(R.string.section_planning));
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppTheme)
                .setCustomTitle(toolbar)
                .setOnKeyListener((dialog, keyCode, event) ->
                {
                    // Acts only on key release, so one press is handled once; returning true
                    // consumes it, and returning false for any other host or key lets the dialog's
                    // default back handling run.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        if (getActivity() instanceof DialogActivity)
                        {
                            getActivity().finish();
                            return true;
                        }
                    }
                    return false;
                });

        @SuppressLint("InflateParams")
        NestedScrollView nestedScrollView = (NestedScrollView) View.inflate(getContext(), R.layout.activity_planning_dialog, null);
        // Must be assigned before the setData calls below, which read the three group lists from
        // this field.
        objectPlanningUpdate = (ObjectPlanningUpdate) getArguments().getSerializable(PLANNING_OBJECT);

        // Passes the update's id, which is 0 unless setId was called, to
        // NotificationCenterActivity before the lists are built.
        NotificationCenterActivity.updateSeenNotificationObject(getContext(), objectPlanningUpdate.getId());

        //ADDED
        setData(RULE_ADDED, nestedScrollView.findViewById(R.id.dialog_event_added), nestedScrollView.findViewById(R.id.dialog_event_added_linear_layout));

        //UPDATED
        setData(RULE_UPDATED, nestedScrollView.findViewById(R.id.dialog_event_updated), nestedScrollView.findViewById(R.id.dialog_event_updated_linear_layout));

        //DELETED
        setData(RULE_DELETED, nestedScrollView.findViewById(R.id.dialog_event_deleted), nestedScrollView.findViewById(R.id.dialog_event_deleted_linear_layout));

        builder.setView(nestedScrollView);
        return builder.create();
    }
    @Override
    public void onDestroyView()
    {
        Dialog dialog = getDialog();

        // Keep a retained dialog from being dismissed along with its view
        if (dialog != null && getRetainInstance())
        {
            dialog.setDismissMessage(null);
        }
        else if (getActivity() instanceof DialogActivity)
        {
            getActivity().finish();
        }
        super.onDestroyView();
    }

    /**
     * rule picks the list: RULE_ADDED, RULE_UPDATED, or anything else for deleted. When the chosen
     * list is empty, both views are hidden.
     */
    private void setData(String rule, AppCompatTextView titleText, LinearLayoutCompat linearLayoutCompat)
    {
        List<ObjectPlanningUpdate.ShortedEventByDate> eventsByDay;
        String name;
        // Example for every branch: one group with one summary gives the singular string, while
        // one group with three summaries, or two groups of one each, gives the plural; an empty
        // list also takes the singular, but that title is hidden below.
        switch (rule)
        {
            case RULE_ADDED:
                eventsByDay = objectPlanningUpdate.shortedEventAddByDateList;
                if (!eventsByDay.isEmpty())
                {
                    // Plural is chosen when there are two day groups or more, or several events
                    // on the one day.
                    if (eventsByDay.size() >= 2 || eventsByDay.get(0).summary.size() >= 2)
                        name = getString(R.string.events_added);

                    else
                        name = getString(R.string.event_added);
                }
                else
                    name = getString(R.string.event_added);

                break;
            case RULE_UPDATED:
                eventsByDay = objectPlanningUpdate.shortedEventUpdateByDateList;
                if (!eventsByDay.isEmpty())
                {
                    if (eventsByDay.size() >= 2 || eventsByDay.get(0).summary.size() >= 2)
                        name = getString(R.string.events_update);

                    else
                        name = getString(R.string.event_update);
                }
                else
                    name = getString(R.string.event_update);

                break;
            default:
                eventsByDay = objectPlanningUpdate.shortedEventDeletedByDateList;
                if (!eventsByDay.isEmpty())
                {
                    if (eventsByDay.size() >= 2 || eventsByDay.get(0).summary.size() >= 2)
                        name = getString(R.string.events_delete);

                    else
                        name = getString(R.string.event_delete);
                }
                else
                    name = getString(R.string.event_delete);

                break;
        }

        // An empty list hides both the title and the container with GONE, so that section takes no
        // space in the layout.
        if (!eventsByDay.isEmpty())
        {
            titleText.setText(name);

            for (int k = 0; k < eventsByDay.size(); k++)
            {
                Calendar calendar = Calendar.getInstance();
                // The day shown is the first event's, with its own year and weekday.
                calendar.setTime(eventsByDay.get(k).time.get(0));
                // Both formats use the device locale and time zone, and they are rebuilt for each
                // group.
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault());
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String date = Tools.toTitleCase(dayFormat.format(calendar.getTime()));

                // The loop stops at the shorter of summary and time, and reads timeEnd and
                // locations at the same index, which relies on the four lists staying parallel as
                // ObjectPlanningUpdate fills them.
                for (int j = 0; j < eventsByDay.get(k).summary.size() && j < eventsByDay.get(k).time.size(); j++)
                {
                    final String preposition = getString(R.string.at);

                    // Inflated with the container as parent for layout parameters but not
                    // attached, then added by addView at the end of the iteration.
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.row_planning_dialog, linearLayoutCompat, false);
                    AppCompatTextView title = view.findViewById(R.id.title_event);
                    AppCompatTextView startText = view.findViewById(R.id.start_text);
                    AppCompatTextView endText = view.findViewById(R.id.end_text);
                    LinearLayoutCompat locationRow = view.findViewById(R.id.location_row);
                    AppCompatTextView location = view.findViewById(R.id.location_text);
                    title.setText(eventsByDay.get(k).summary.get(j));
                    // Hours are shown in the device time zone, as the day label is.
                    String textStart = date + ' ' + preposition + ' ' + hourFormat.format(eventsByDay.get(k).time.get(j));
                    // The end line shows the end's own date, for an event ending on a later day.
                    String textEnd = Tools.toTitleCase(dayFormat.format(eventsByDay.get(k).timeEnd.get(j))) + ' ' + preposition + ' ' + hourFormat.format(eventsByDay.get(k).timeEnd.get(j));
                    startText.setText(textStart);
                    endText.setText(textEnd);
                    // getLocation mapped null to an empty string when the group was built, so an
                    // empty entry here means no location, and the whole location row is removed.
                    if (!eventsByDay.get(k).locations.get(j).isEmpty())
                    {
                        location.setText(eventsByDay.get(k).locations.get(j));
                    }
                    else
                    {
                        locationRow.setVisibility(View.GONE);
                    }
                    linearLayoutCompat.addView(view);
                }
            }
        }
        else
        {
            titleText.setVisibility(View.GONE);
            linearLayoutCompat.setVisibility(View.GONE);
        }
    }
}
