/*
 * Turns three lists of planning events, updated, added and deleted, into per-day groups that
 * PlanningDialog receives through a Bundle and displays. The constructor runs sortEventsByDate
 * once per list, each time filling the matching field, so all three group lists are complete when
 * construction ends. Groups keep the order in which their first event appears, and nothing
 * reorders them by day. Each group holds one day of year and four parallel lists: summary,
 * locations, time and timeEnd. id is not set by the constructor and stays 0 until setId is called.
 */
package com.melvonor.melvonor.endpoint.planning.job;

import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ObjectPlanningUpdate implements Serializable
{
    @Expose @SerializedName("shortedEventUpdateByDateList")
    public List<ShortedEventByDate> shortedEventUpdateByDateList = new ArrayList<>();

    @Expose @SerializedName("shortedEventAddByDateList")
    public List<ShortedEventByDate> shortedEventAddByDateList = new ArrayList<>();


    @Expose @SerializedName("shortedEventDeletedByDateList")
    public List<ShortedEventByDate> shortedEventDeletedByDateList = new ArrayList<>();

    @Expose @SerializedName("id")
    public int id;

    /**
     * Each input list must be non-null; an empty one leaves its group list empty, which makes
     * PlanningDialog hide that section.
     */
    public ObjectPlanningUpdate(List<PlanningResponse.Event> eventUpdateList, List<PlanningResponse.Event> eventAddList, List<PlanningResponse.Event> eventDeleteList)
    {
        sortEventsByDate(eventUpdateList, shortedEventUpdateByDateList);
        sortEventsByDate(eventAddList, shortedEventAddByDateList);
        sortEventsByDate(eventDeleteList, shortedEventDeletedByDateList);
    }

    /**
     * Appends each event in events to the group for its start day in groups, and creates that
     * group if it is missing. Within a group, summary, locations, time and timeEnd are parallel:
     * index j in each belongs to one event. A null events throws.
     */
    private void sortEventsByDate(List<PlanningResponse.Event> events, List<ShortedEventByDate> groups)
    {
        // The pattern expects a zone after the seconds, such as +0100; a dtstart or dtend without
        // one, or an empty one, makes parse throw.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());

        // The try wraps the whole loop, so the first ParseException stops the remaining events
        // from being grouped, while groups built so far are kept.
        try
        {
            for(PlanningResponse.Event event : events)
            {
                // The day is taken in the device zone, in which PlanningDialog shows the hours.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(dateFormat.parse(event.getDtstart()).getTime());

                boolean isInList = false;
                // Groups are matched by day of year alone; the year is not part of the key.
                // Example: events starting on days 40, 41 and 40 give two groups, day 40 with two
                // entries and day 41 with one.
                for(ShortedEventByDate group : groups)
                {
                    if (group.dayOfYear == c.get(Calendar.DAY_OF_YEAR))
                    {
                        // dtend is parsed before anything is appended, so if parsing fails, the
                        // four lists of this group still have equal sizes.
                        group.timeEnd.add(dateFormat.parse(event.getDtend()));
                        group.summary.add(event.getSummary());
                        group.time.add(c.getTime());
                        group.locations.add(event.getLocation());
                        isInList = true;
                        break;
                    }
                }
                if (!isInList)
                {
                    // The new group joins groups only after all four appends succeed, so a dtend
                    // parse failure leaves no half-filled group behind.
                    ShortedEventByDate group = new ShortedEventByDate();
                    group.dayOfYear = c.get(Calendar.DAY_OF_YEAR);
                    group.summary.add(event.getSummary());
                    group.locations.add(event.getLocation());
                    group.time.add(c.getTime());
                    group.timeEnd.add(dateFormat.parse(event.getDtend()));
                    groups.add(group);
                }
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * id is left out, so updates with different ids but the same groups are equal; order inside
     * each list matters, since List.equals compares element by element.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        ObjectPlanningUpdate that = (ObjectPlanningUpdate) o;
        if (shortedEventUpdateByDateList != null ? !shortedEventUpdateByDateList.equals(that.shortedEventUpdateByDateList) : that.shortedEventUpdateByDateList != null)
            return false;

        if (shortedEventDeletedByDateList != null ? !shortedEventDeletedByDateList.equals(that.shortedEventDeletedByDateList) : that.shortedEventDeletedByDateList != null)
            return false;

        return shortedEventAddByDateList != null ? shortedEventAddByDateList.equals(that.shortedEventAddByDateList) : that.shortedEventAddByDateList == null;
    }

    @Override
    public String toString()
    {
        return "ObjectPlanningUpdate{" +
                "shortedEventUpdateByDateList=" + shortedEventUpdateByDateList +
                ", shortedEventAddByDateList=" + shortedEventAddByDateList +
                ", shortedEventDeletedByDateList=" + shortedEventDeletedByDateList +
                ", id=" + id +
                '}';
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ObjectPlanningUpdate. The
     * four lists gain one entry per event, in the order the events were read.
     */
    public class ShortedEventByDate implements Serializable
    {
        @Expose @SerializedName("dayOfYear")
        public int dayOfYear;

        @Expose @SerializedName("summary")
        public List<String> summary = new ArrayList<>();

        @Expose @SerializedName("locations")
        public List<String> locations = new ArrayList<>();

        @Expose @SerializedName("time")
        public List<Date> time = new ArrayList<>();

        @Expose @SerializedName("timeEnd")
        public List<Date> timeEnd = new ArrayList<>();

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if ((o == null) || (getClass() != o.getClass()))
                return false;
            ShortedEventByDate that = (ShortedEventByDate) o;

            if (dayOfYear != that.dayOfYear)
                return false;

            if (summary != null ? !summary.equals(that.summary) : that.summary != null)
                return false;

            if (locations != null ? !locations.equals(that.locations) : that.locations != null)
                return false;

            if (timeEnd != null ? !timeEnd.equals(that.timeEnd) : that.timeEnd != null)
                return false;

            return time != null ? time.equals(that.time) : that.time == null;
        }

        @Override
        public String toString()
        {
            return "ShortedEventByDate{" +
                    "dayOfYear=" + dayOfYear +
                    ", summary=" + summary +
                    ", locations=" + locations +
                    ", time=" + time +
                    ", timeEnd=" + timeEnd +
                    '}';
        }
    }
}
