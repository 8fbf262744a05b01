package com.melvonor.melvonor.endpoint.webviews.adapter;

import com.melvonor.melvonor.endpoint.feed.PostResponse;

/**
 * Gson model for one page of the server's web page list (GET webviews, a top-level array): title,
 * url and the optional picture, content and start of a post.
 */
public class WebviewsResponse extends PostResponse {
}
