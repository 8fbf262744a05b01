package com.melvonor.melvonor.endpoint.jobteaser.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one job offer or career event. Every getter maps null to "", so the adapter and
 * the search call isEmpty and Pattern.matcher on the results without null checks.
 */
public class JobteaserResponse {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("deadline")
    @Expose
    public String deadline;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("company")
    @Expose
    public String company;
    @SerializedName("position")
    @Expose
    public String position;
    @SerializedName("location")
    @Expose
    public String location;
    @SerializedName("logo")
    @Expose
    public String logo;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDeadline() {
        return deadline == null ? "" : deadline;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    /**
     * Address of the offer, opened in a Custom Tab.
     */
    public String getLink() {
        return link == null ? "" : link;
    }

    public String getCompany() {
        return company == null ? "" : company;
    }

    public String getPosition() {
        return position == null ? "" : position;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    /**
     * URL of the company logo.
     */
    public String getLogo() {
        return logo == null ? "" : logo;
    }
}
