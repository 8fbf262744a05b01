package com.melvonor.melvonor.endpoint.twitter.adapter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one tweet. Every String getter maps null to "".
 */
public class TwitterResponse {

    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("type")
    @Expose
    public String type;
    /**
     * Date of the tweet, yyyy-MM-dd HH:mm:ss Z.
     */
    @SerializedName("start")
    @Expose
    public String start;
    @SerializedName("picture")
    @Expose
    public String picture;
    @SerializedName("content")
    @Expose
    public String content;
    /**
     * Full link of the tweet, or its bare status id.
     */
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("retweet_count")
    @Expose
    public int retweetCount;
    @SerializedName("favorite_count")
    @Expose
    public int favoriteCount;
    @SerializedName("entity_url")
    @Expose
    public String entityUrl;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public String getStart() {
        return start == null ? "" : start;
    }

    public String getPicture() {
        return picture == null ? "" : picture;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public int getRetweetCount() {
        return retweetCount;
    }

    public int getFavoriteCount() {
        return favoriteCount;
    }

    public String getEntityUrl() {
        return entityUrl == null ? "" : entityUrl;
    }
}
