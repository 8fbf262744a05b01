/*
 * Feed endpoint for the list of web pages the server returns as a top-level JSON array. get calls
 * the service with only the login's id token, and since the body is already the list of items,
 * getItems hands it on unchanged. getBodyType supplies the full generic list type, getTimestamp
 * always yields an empty string, and createAdapter shows the items with the shared PostAdapter.
 */
package com.melvonor.melvonor.endpoint.webviews;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.feed.FeedEndpoint;
import com.melvonor.melvonor.endpoint.feed.PostAdapter;
import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;

/**
 * The web pages the portal lists for the user (GET webviews with the login id token); a tap opens
 * the page.
 */
public class WebviewsEndpoint extends FeedEndpoint<List<WebviewsResponse>, WebviewsResponse> {
    private static final String ENDPOINT_NAME = "webviews";

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_webviews);
    }

    @Override
    public Call<List<WebviewsResponse>> get(Context context, EndpointInterface service) {
        // Unlike YoutubeEndpoint, no per-endpoint token from getToken is sent, only the id token.
        return service.getWebviews(LoginTools.getIdToken(context));
    }

    @Override
    protected String getEndpointName() {
        return ENDPOINT_NAME;
    }

    @Override
    protected List<WebviewsResponse> getItems(List<WebviewsResponse> body) {
        return body;
    }

    /**
     * The list has no timestamp.
     */
    @Override
    protected String getTimestamp(List<WebviewsResponse> body) {
        return "";
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass records List<WebviewsResponse> in its generic
        // superclass, so the element type survives erasure, which List.class alone could not
        // carry.
        return new TypeToken<List<WebviewsResponse>>() {
        }.getType();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(List<WebviewsResponse> items, Context context, Integer code, String message) {
        return new PostAdapter<>(items, context, code, message);
    }
}
