// Replacement for the outside library com.melvonor.gouvinb.dayview, which no package registry
// serves: a small working stand-in with only the members the app calls.
package com.melvonor.gouvinb.dayview;

import java.util.Calendar;

/**
 * One event of a DayView: its start and end (Calendars in the event's time zone), the texts shown
 * in its cell, the videoconference marker and the app's own object (full tag).
 */
public class DayViewEvent {

    private Calendar dateStart = Calendar.getInstance();
    private Calendar dateEnd = Calendar.getInstance();
    private String timeZone = "";
    private String title = "";
    private String content = "";
    private boolean visio;
    private boolean visioColorInvert;
    private Object fullTag;

    public Calendar getDateStart() {
        return dateStart;
    }

    public void setDateStart(Calendar dateStart) {
        this.dateStart = dateStart;
    }

    public Calendar getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Calendar dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * A TimeZone id, or "" for the device's zone; never null.
     */
    public String getTimeZone() {
        return timeZone != null ? timeZone : "";
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content != null ? content : "";
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * True when the event has a videoconference link: its cell shows the video marker.
     */
    public boolean isVisio() {
        return visio;
    }

    public void setVisio(boolean visio) {
        this.visio = visio;
    }

    /**
     * True draws the video marker white instead of black, for dark cell backgrounds.
     */
    public boolean isVisioColorInvert() {
        return visioColorInvert;
    }

    public void setVisioColorInvert(boolean visioColorInvert) {
        this.visioColorInvert = visioColorInvert;
    }

    public Object getFullTag() {
        return fullTag;
    }

    public void setFullTag(Object fullTag) {
        this.fullTag = fullTag;
    }
}
