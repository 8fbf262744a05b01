/*
 * Holds the link groups attached to a planning event as Gson maps them from JSON: the
 * "@videoconference", "@misc" and "@lms" arrays become three lists, with Videoconference items
 * carrying a label and a url and Misc items carrying only a url. Every getter here replaces null:
 * a missing list gives a new empty list and a missing string gives an empty string. equals and
 * toString work on the raw fields instead, so null and empty stay distinct there.
 * PlanningResponse.Event holds one instance, and builds an all-empty one when its own links field
 * is null.
 */
package com.melvonor.melvonor.endpoint.planning.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LinksResponse implements Serializable
{
    @Expose
    @SerializedName("@videoconference")
    public List<Videoconference> videoconferences;

    @Expose
    @SerializedName("@misc")
    public List<Misc> miscs;

    @Expose
    @SerializedName("@lms")
    public List<Misc> lms;

    public LinksResponse(List<Videoconference> videoconferences, List<Misc> miscs, List<Misc> lms)
    {
        this.videoconferences = videoconferences;
        this.miscs = miscs;
        this.lms = lms;
    }

    /**
     * A null field yields a new empty list on each call, and that list is not stored, so adding to
     * it changes nothing here; only a non-null field is returned as is and can be modified through
     * the result.
     */
    public List<Videoconference> getVideoconferences()
    {
        return videoconferences == null ? new ArrayList<>() : videoconferences;
    }

    public LinksResponse setVideoconferences(List<Videoconference> videoconferences)
    {
        this.videoconferences = videoconferences;
        return this;
    }

    public List<Misc> getMiscs()
    {
        return miscs == null ? new ArrayList<>() : miscs;
    }

    public LinksResponse setMiscs(List<Misc> miscs)
    {
        this.miscs = miscs;
        return this;
    }

    public List<Misc> getLms()
    {
        return lms == null ? new ArrayList<>() : lms;
    }

    public LinksResponse setLms(List<Misc> lms)
    {
        this.lms = lms;
        return this;
    }

    /**
     * Compares the raw fields, not the getters, so an instance holding null lists differs from one
     * holding empty lists, even though both sets of getters return empty lists.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if ((o == null) || (getClass() != o.getClass()))
            return false;
        LinksResponse that = (LinksResponse) o;
        return Objects.equals(videoconferences, that.videoconferences) && Objects.equals(miscs, that.miscs) && Objects.equals(lms, that.lms);
    }

    @Override
    public String toString()
    {
        return "LinksResponse{" +
                "videoconferences=" + videoconferences +
                "miscs=" + miscs +
                "lms=" + lms +
                '}';
    }

    /**
     * One conference link; url is package-private, so code outside this package reads it through
     * getUrl, which maps null to an empty string.
     */
    public static class Videoconference implements Serializable
    {
        @Expose
        @SerializedName("label")
        public String label;

        @Expose
        @SerializedName("url")
        String url;

        public Videoconference(String label, String url)
        {
            this.label = label;
            this.url = url;
        }

        public String getLabel()
        {
            return label == null ? "" : label;
        }

        public Videoconference setLabel(String label)
        {
            this.label = label;
            return this;
        }

        public String getUrl()
        {
            return url == null ? "" : url;
        }

        public Videoconference setUrl(String url)
        {
            this.url = url;
            return this;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if ((o == null) || (getClass() != o.getClass()))
                return false;
            Videoconference that = (Videoconference) o;
            return Objects.equals(label, that.label) && Objects.equals(url, that.url);
        }

        @Override
        public String toString()
        {
            return "Videoconference{" +
                    "label=" + label +
                    "url=" + url +
                    '}';
        }
    }

    /**
     * A link item holding only a url; it is also the element type of the lms list.
     */
    public static class Misc implements Serializable
    {
        @Expose
        @SerializedName("url")
        String url;

        public Misc(String url)
        {
            this.url = url;
        }

        public String getUrl()
        {
            return url == null ? "" : url;
        }

        public Misc setUrl(String url)
        {
            this.url = url;
            return this;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
                return true;
            if ((o == null) || (getClass() != o.getClass()))
                return false;
            Misc misc = (Misc) o;
            return Objects.equals(url, misc.url);
        }

        @Override
        public String toString()
        {
            return "Misc{" +
                    "url=" + url +
                    '}';
        }
    }
}
