package com.melvonor.melvonor.endpoint.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one post of a feed (news article, Facebook post, YouTube video, web page). Every
 * getter maps null to "".
 */
public class PostResponse {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("content")
    @Expose
    public String content;
    @SerializedName("picture")
    @Expose
    public String picture;
    @SerializedName("url")
    @Expose
    public String url;
    /**
     * Publication date, yyyy-MM-dd HH:mm:ss Z.
     */
    @SerializedName("start")
    @Expose
    public String start;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getStart() {
        return start == null ? "" : start;
    }
}
