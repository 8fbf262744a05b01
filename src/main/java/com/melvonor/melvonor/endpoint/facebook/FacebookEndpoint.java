/*
 * Serves as both the Gson body of the facebook response and the endpoint that FeedEndpoint runs.
 * FeedEndpoint sends get, then takes the posts and timestamp through getItems and getTimestamp
 * under getEndpointName. The posts are shown with the shared PostAdapter.
 */
package com.melvonor.melvonor.endpoint.facebook;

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
 * Facebook posts of the social section (GET facebook); a tap opens the post.
 */
public class FacebookEndpoint extends FeedEndpoint<FacebookEndpoint, PostResponse> {
    /**
     * Serves as the endpoint name and as the key of the request token.
     */
    private static final String ENDPOINT_NAME = "facebook";

    @SerializedName("state")
    @Expose
    public String state;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    /**
     * Maps the JSON "response" array of posts.
     */
    @SerializedName("response")
    @Expose
    public List<PostResponse> response;

    @Override
    public String getName(Context context) {
        return context.getString(R.string.section_facebook);
    }

    @Override
    public Call<FacebookEndpoint> get(Context context, EndpointInterface service) {
        // Sends the login and the token stored for "facebook".
        return service.getFacebookPosts(LoginTools.getLogin(context), getToken(context, ENDPOINT_NAME));
    }

    @Override
    protected String getEndpointName() {
        return ENDPOINT_NAME;
    }

    @Override
    protected List<PostResponse> getItems(FacebookEndpoint body) {
        // A missing array becomes an empty list, never null.
        return body.response == null ? new ArrayList<>() : body.response;
    }

    @Override
    protected String getTimestamp(FacebookEndpoint body) {
        // A missing timestamp becomes an empty string.
        return body.timestamp == null ? "" : body.timestamp;
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<PostResponse> items, Context context, Integer code, String message) {
        // The adapter is not kept, so nothing here filters it later.
        return new PostAdapter<>(items, context, code, message);
    }
}
