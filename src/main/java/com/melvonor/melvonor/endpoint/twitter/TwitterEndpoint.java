/*
 * Describes the Twitter feed to FeedEndpoint. Gson fills state, timestamp and the "response" array
 * from the reply, and get builds the Retrofit call from the stored login and a token for the
 * "twitter" name. The protected overrides take the tweets and timestamp out of a reply body and
 * wrap the tweets in a TwitterAdapter.
 */
package com.melvonor.melvonor.endpoint.twitter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.feed.FeedEndpoint;
import com.melvonor.melvonor.endpoint.twitter.adapter.TwitterAdapter;
import com.melvonor.melvonor.endpoint.twitter.adapter.TwitterResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Tweets of the social section (GET twitter), shown with TwitterViewHolder.
 */
public class TwitterEndpoint extends FeedEndpoint<TwitterEndpoint, TwitterResponse> {
    /**
     * The same name is used for the token lookup in get and in getEndpointName.
     */
    private static final String ENDPOINT_NAME = "twitter";

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Unlike the news feed, the tweets sit under the "response" key.
     */
    @SerializedName("response")
    @Expose
    public List<TwitterResponse> response;

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_twitter);
    }

    @Override
    public Call<TwitterEndpoint> get(Context context, EndpointInterface service) {
        return service.getTwitterPosts(LoginTools.getLogin(context), getToken(context, ENDPOINT_NAME));
    }

    @Override
    protected String getEndpointName() {
        return ENDPOINT_NAME;
    }

    @Override
    protected List<TwitterResponse> getItems(TwitterEndpoint body) {
        // A reply without "response" yields a new empty list instead of null.
        return body.response == null ? new ArrayList<>() : body.response;
    }

    @Override
    protected String getTimestamp(TwitterEndpoint body) {
        // A missing timestamp becomes "".
        return body.timestamp == null ? "" : body.timestamp;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<TwitterResponse> items, Context context, Integer code, String message) {
        // The code and message go to TwitterAdapter unchanged, with the items.
        return new TwitterAdapter(items, context, code, message);
    }
}
