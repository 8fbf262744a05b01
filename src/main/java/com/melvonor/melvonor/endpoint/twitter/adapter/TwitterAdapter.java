/*
 * Provides FeedAdapter with the tweet row: it creates TwitterViewHolder from row_twitter_item and
 * fills every view of the holder from one TwitterResponse. The date goes through formatDate, the
 * content is rendered from HTML, and the counts are shown as text. The entity link and the picture
 * are hidden whenever they are empty.
 */
package com.melvonor.melvonor.endpoint.twitter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.feed.FeedAdapter;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;

import java.util.List;

/**
 * Binds tweets into TwitterViewHolder. The url view gets the tweet's link or status id, which the
 * holder opens on a tap on the picture or "more".
 */
public class TwitterAdapter extends FeedAdapter<TwitterResponse> {

    public TwitterAdapter(List<TwitterResponse> items, Context context, Integer code, String message) {
        super(items, context, code, message);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        // The row is inflated against the parent but not attached to it, since RecyclerView adds
        // it itself.
        return new TwitterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_twitter_item, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, TwitterResponse item) {
        TwitterViewHolder viewHolder = (TwitterViewHolder) holder;
        viewHolder.getTitle().setText(item.getTitle());
        viewHolder.getType().setText(item.getType());
        viewHolder.getStart().setText(formatDate(item.getStart()));
        viewHolder.getContent().setText(Tools.convertFromHtml(context, item.getContent()));
        viewHolder.getUrl().setText(item.getUrl());
        // String.valueOf is needed because setText with an int would look the number up as a
        // string resource id.
        viewHolder.getRetweetCount().setText(String.valueOf(item.getRetweetCount()));
        viewHolder.getFavoriteCount().setText(String.valueOf(item.getFavoriteCount()));
        viewHolder.getEntityUrl().setText(item.getEntityUrl());
        // Visibility is set both ways on every bind because recycled holders keep the state of the
        // previous tweet.
        viewHolder.getEntityUrl().setVisibility(item.getEntityUrl().isEmpty() ? View.GONE : View.VISIBLE);
        // The same applies to the picture: a tweet without one hides a view that an earlier tweet
        // may have shown.
        viewHolder.getPicture().setVisibility(item.getPicture().isEmpty() ? View.GONE : View.VISIBLE);
        // The image is loaded only when there is a URL, with the placeholder drawable passed for
        // the load.
        if (!item.getPicture().isEmpty())
            new GlideUtils(context, item.getPicture()).loadImage(viewHolder.getPicture(), R.drawable.placeholder);
    }
}
