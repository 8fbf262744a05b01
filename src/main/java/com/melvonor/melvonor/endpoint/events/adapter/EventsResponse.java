/*
 * Holds one event as decoded from JSON by Gson, with each field mapped to the key in its
 * SerializedName annotation, and implements Serializable so it can travel in a Bundle or Intent.
 * The getters turn a null field into an empty string, which lets the adapter call isEmpty, replace
 * and date parsing without null checks. The setters and constructors store values as given, null
 * included. equals and toString work on the raw fields rather than the getters.
 */
package com.melvonor.melvonor.endpoint.events.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventsResponse implements Serializable {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("start")
    @Expose
    public String start;
    @SerializedName("picture")
    @Expose
    public String picture;
    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("end")
    @Expose
    public String end;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("color")
    @Expose
    public String color;

    /**
     * Gives Gson a no-argument constructor to instantiate through before it fills the fields.
     */
    @SuppressWarnings("unused")
    public EventsResponse() {
    }

    /**
     * Arguments are positional and all strings; end and location come after url rather than next
     * to start, and swapping two of them still compiles.
     */
    public EventsResponse(String title, String type, String start, String picture, String content, String url, String end, String location, String color) {
        this.title = title;
        this.type = type;
        this.start = start;
        this.picture = picture;
        this.content = content;
        this.url = url;
        this.end = end;
        this.location = location;
        this.color = color;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    @SuppressWarnings("unused")
    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    @SuppressWarnings("unused")
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the raw timestamp text; the empty string for a missing value makes the parser throw
     * ParseException, which the adapter and view holder catch.
     */
    public String getStart() {
        return start == null ? "" : start;
    }

    @SuppressWarnings("unused")
    public void setStart(String start) {
        this.start = start;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    @SuppressWarnings("unused")
    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    @SuppressWarnings("unused")
    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    @SuppressWarnings("unused")
    public void setUrl(String url) {
        this.url = url;
    }

    public String getEnd() {
        return end == null ? "" : end;
    }

    @SuppressWarnings("unused")
    public void setEnd(String end) {
        this.end = end;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    @SuppressWarnings("unused")
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns the colour text exactly as received; the adapter passes it to Color.parseColor and
     * keeps its accent colour when the text is empty or rejected.
     */
    public String getColor() {
        return color == null ? "" : color;
    }

    @SuppressWarnings("unused")
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Compares all nine fields null-safely on the raw values, so an object with a null title
     * differs from one with an empty title even though both getters return an empty string.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventsResponse that = (EventsResponse) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (start != null ? !start.equals(that.start) : that.start != null) return false;
        if (picture != null ? !picture.equals(that.picture) : that.picture != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        if (end != null ? !end.equals(that.end) : that.end != null) return false;
        return location != null ? location.equals(that.location) : that.location == null;
    }

    /**
     * Prints the raw fields, so a missing value appears as null rather than as the empty string
     * the getters return.
     */
    @Override
    public String toString() {
        return "EventsResponse{" +
                "title='" + title + '\'' +
                ", type='" + type + '\'' +
                ", start='" + start + '\'' +
                ", picture='" + picture + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", end='" + end + '\'' +
                ", location='" + location + '\'' +
                ", color='" + color + '\'' +
                '}';
    }

}
