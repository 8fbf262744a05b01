package com.melvonor.melvonor.endpoint.twitter.adapter;

import com.melvonor.melvonor.endpoint.feed.PostResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one tweet: a post (its start is the date of the tweet, its url the full link of
 * the tweet or its bare status id) with the tweet's own fields. Every String getter maps null to
 * "".
 */
public class TwitterResponse extends PostResponse {

    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("retweet_count")
    @Expose
    public int retweetCount;
    @SerializedName("favorite_count")
    @Expose
    public int favoriteCount;
    @SerializedName("entity_url")
    @Expose
    public String entityUrl;

    public String getType() {
        return type == null ? "" : type;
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
