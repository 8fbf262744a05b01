package com.melvonor.melvonor.notificationcenter.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One entry of the notification center, stored with Gson under "notification_center". Its
 * hashCode is the entry's id: it depends on the stored values only (not on seen), so it stays the
 * same after a Gson round trip and after the entry is marked seen.
 */
public class NotificationCenterModel {

    /**
     * "grades" or "planning"
     */
    @Expose @SerializedName("type")
    private String type;

    /**
     * Epoch milliseconds of the update
     */
    @Expose @SerializedName("date")
    private long date;

    @Expose @SerializedName("title")
    private String title;

    @Expose @SerializedName("description")
    private String description;

    /**
     * The update itself as JSON, parsed again by DialogActivityWrapper.notificationCenterDialog
     */
    @Expose @SerializedName("tag")
    private String tag;

    @Expose @SerializedName("seen")
    private boolean seen;

    public String getType() {
        return type;
    }

    public NotificationCenterModel setType(String type) {
        this.type = type;
        return this;
    }

    public long getDate() {
        return date;
    }

    public NotificationCenterModel setDate(long date) {
        this.date = date;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationCenterModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public NotificationCenterModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public NotificationCenterModel setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public boolean isSeen() {
        return seen;
    }

    public NotificationCenterModel setSeen(boolean seen) {
        this.seen = seen;
        return this;
    }

    /**
     * Same stored values, seen ignored
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationCenterModel)) return false;
        NotificationCenterModel that = (NotificationCenterModel) o;
        return date == that.date
                && Objects.equals(type, that.type)
                && Objects.equals(title, that.title)
                && Objects.equals(description, that.description)
                && Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, date, title, description, tag);
    }
}
