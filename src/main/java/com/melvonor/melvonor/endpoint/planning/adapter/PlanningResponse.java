/*
 * Models the planning payload Gson reads from JSON: an "events" array of Event objects whose
 * string fields keep the wire names such as dtstart, dtend and teacher_uid, plus a nested
 * LinksResponse. Every getter replaces null with an empty value: an empty string, a new empty
 * list, or a LinksResponse of three empty lists. Callers such as ObjectPlanningUpdate can
 * therefore call getDtstart or getLocation without null checks. equals and toString use the raw
 * fields instead, so null and empty are told apart there. Event.clone builds a new Event through
 * those getters, which turns nulls into empty values in the copy.
 */
package com.melvonor.melvonor.endpoint.planning.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlanningResponse implements Serializable
{
    @Expose
    @SerializedName("events")
    public List<Event> events;

    /**
     * A null events gives a fresh empty list that is not kept, so items added to the result are
     * lost; set a list with setEvents before building one up.
     */
    public List<Event> getEvents()
    {
        return events == null ? new ArrayList<>() : events;
    }

    public void setEvents(List<Event> events)
    {
        this.events = events;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        PlanningResponse that = (PlanningResponse) o;
        return events != null ? events.equals(that.events) : that.events == null;
    }

    @Override
    public String toString()
    {
        return "PlanningResponse{" +
                "events=" + events +
                '}';
    }

    /**
     * One calendar entry. dtstart and dtend are kept as text exactly as received;
     * ObjectPlanningUpdate parses them with the pattern yyyy-MM-dd HH:mm:ss Z, so a value in
     * another shape fails there, not here.
     */
    public static class Event implements Serializable
    {
        @Expose
        @SerializedName("uid")
        public String uid;

        @Expose
        @SerializedName("summary")
        public String summary;

        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("dtstart")
        public String dtstart;

        @Expose
        @SerializedName("dtend")
        public String dtend;

        @Expose
        @SerializedName("timezone")
        public String timezone;

        @Expose
        @SerializedName("location")
        public String location;

        @Expose
        @SerializedName("teacher")
        public String teacher;

        @Expose
        @SerializedName("teacher_uid")
        public String teacherUid;

        @Expose
        @SerializedName("links")
        public LinksResponse links;

        public String getUid()
        {
            return uid == null ? "" : uid;
        }

        public void setUid(String uid)
        {
            this.uid = uid;
        }

        public String getSummary()
        {
            return summary == null ? "" : summary;
        }

        public void setSummary(String summary)
        {
            this.summary = summary;
        }

        public String getDescription()
        {
            return description == null ? "" : description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public String getDtstart()
        {
            return dtstart == null ? "" : dtstart;
        }

        public void setDtstart(String dtstart)
        {
            this.dtstart = dtstart;
        }

        public String getDtend()
        {
            return dtend == null ? "" : dtend;
        }

        public void setDtend(String dtend)
        {
            this.dtend = dtend;
        }

        public String getTimezone()
        {
            return timezone == null ? "" : timezone;
        }

        public void setTimezone(String timezone)
        {
            this.timezone = timezone;
        }

        public String getLocation()
        {
            return location == null ? "" : location;
        }

        public void setLocation(String location)
        {
            this.location = location;
        }

        public String getTeacher()
        {
            return teacher == null ? "" : teacher;
        }

        public void setTeacher(String teacher)
        {
            this.teacher = teacher;
        }

        public String getTeacherUid()
        {
            return teacherUid == null ? "" : teacherUid;
        }

        public void setTeacherUid(String teacherUid)
        {
            this.teacherUid = teacherUid;
        }

        /**
         * With links null, each call builds a new LinksResponse of three empty lists that is not
         * stored, so setting values on it leaves this Event unchanged.
         */
        public LinksResponse getLinks()
        {
            return links == null ? new LinksResponse(new ArrayList<>(), new ArrayList<>(), new ArrayList<>()) : links;
        }

        public Event setLinks(LinksResponse links)
        {
            this.links = links;
            return this;
        }

        /**
         * Copies by value through the getters, so a null field becomes an empty string in the
         * copy, and copy.equals(original) is then false, because equals compares raw fields. A
         * non-null links is shared with the copy, not duplicated; a null links becomes a new empty
         * LinksResponse. super.clone is never called.
         */
        @Override
        //This returns the clone of this object.
        public Event clone()
        {
            Event event = new Event();
            event.setUid(getUid());
            event.setSummary(getSummary());
            event.setDescription(getDescription());
            event.setDtstart(getDtstart());
            event.setDtend(getDtend());
            event.setTimezone(getTimezone());
            event.setLocation(getLocation());
            event.setTeacher(getTeacher());
            event.setTeacherUid(getTeacherUid());
            event.setLinks(getLinks());

            return event;
        }

        /**
         * All ten fields count, links included, and that comparison goes through
         * LinksResponse.equals.
         */
        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if ((o == null) || (getClass() != o.getClass()))
                return false;
            Event event = (Event) o;
            return Objects.equals(uid, event.uid) && Objects.equals(summary, event.summary) && Objects.equals(description, event.description) && Objects.equals(dtstart, event.dtstart) && Objects.equals(dtend, event.dtend) && Objects.equals(timezone, event.timezone) && Objects.equals(location, event.location) && Objects.equals(teacher, event.teacher) && Objects.equals(links, event.links) && Objects.equals(teacherUid, event.teacherUid);
        }

        @Override
        public String toString()
        {
            return "Event{" +
                    "uid=" + uid +
                    "summary=" + summary +
                    "description=" + description +
                    "dtstart=" + dtstart +
                    "dtend=" + dtend +
                    "timezone=" + timezone +
                    "location=" + location +
                    "teacher=" + teacher +
                    "teacherUid=" + teacherUid +
                    "links=" + links +
                    '}';
        }
    }
}
