/*
 * Describes the news feed to FeedEndpoint. Gson fills state, timestamp and the "news" array from
 * the reply, and get builds the Retrofit call from the stored login and a token for the "news"
 * name. The protected overrides take the items and timestamp out of a reply body and wrap the
 * items in a PostAdapter.
 */
package com.melvonor.melvonor.endpoint.news;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.feed.FeedEndpoint;
import com.melvonor.melvonor.endpoint.feed.PostAdapter;
import com.melvonor.melvonor.endpoint.feed.PostResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * News articles of the press section, read from the "news" list of GET news.
 */
public class NewsEndpoint extends FeedEndpoint<NewsEndpoint, PostResponse> {
    /**
     * The same name feeds both the token lookup in get and getEndpointName, so the two stay in
     * step.
     */
    private static final String ENDPOINT_NAME = "news";

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * The JSON key is "news" even though the field is called response; items come only from this
     * key.
     */
    @SerializedName("news")
    @Expose
    public List<PostResponse> response;

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_news);
    }

    @Override
    public Call<NewsEndpoint> get(Context context, EndpointInterface service) {
        return service.getNews(LoginTools.getLogin(context), getToken(context, ENDPOINT_NAME));
    }

    @Override
    protected String getEndpointName() {
        return ENDPOINT_NAME;
    }

    @Override
    protected List<PostResponse> getItems(NewsEndpoint body) {
        // A reply without a "news" array yields a new empty list instead of null.
        return body.response == null ? new ArrayList<>() : body.response;
    }

    @Override
    protected String getTimestamp(NewsEndpoint body) {
        // A missing timestamp becomes "".
        return body.timestamp == null ? "" : body.timestamp;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<PostResponse> items, Context context, Integer code, String message) {
        // The code and message go to PostAdapter unchanged, with the items.
        return new PostAdapter<>(items, context, code, message);
    }
}
