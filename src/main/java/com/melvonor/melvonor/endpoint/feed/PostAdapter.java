/*
 * Turns each PostResponse into a row_feed_post view inside FeedAdapter, which creates the status
 * rows and shifts positions past them. Every bind sets each view's text and visibility and stores
 * the post url as the row tag. The click listener is attached once per holder and reads that tag
 * at click time, so a recycled row opens the url of the post it currently shows.
 */
package com.melvonor.melvonor.endpoint.feed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;

import java.util.List;

/**
 * Binds posts: picture, title, date and text; a tap opens the post's url in a Custom Tab.
 */
public class PostAdapter<I extends PostResponse> extends FeedAdapter<I> {

    /**
     * Code 0 shows only the posts; any other code makes FeedAdapter add its status row showing
     * message.
     */
    public PostAdapter(List<I> items, Context context, Integer code, String message) {
        super(items, context, code, message);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feed_post, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, I item) {
        PostViewHolder viewHolder = (PostViewHolder) holder;
        viewHolder.title.setText(Tools.convertFromHtml(context, item.getTitle()));
        viewHolder.content.setText(Tools.convertFromHtml(context, item.getContent()));
        // Visibility is set both ways on every bind, so a recycled row hides views an earlier post
        // filled. Content, start and picture must be non-null for isEmpty.
        viewHolder.content.setVisibility(item.getContent().isEmpty() ? View.GONE : View.VISIBLE);
        // A start that does not parse is shown as received.
        viewHolder.start.setText(formatDate(item.getStart()));
        viewHolder.start.setVisibility(item.getStart().isEmpty() ? View.GONE : View.VISIBLE);
        viewHolder.picture.setVisibility(item.getPicture().isEmpty() ? View.GONE : View.VISIBLE);
        if (!item.getPicture().isEmpty())
            new GlideUtils(context, item.getPicture()).loadImage(viewHolder.picture, R.drawable.placeholder);
        // Read by the listener set in PostViewHolder; a null or empty url makes the tap do
        // nothing.
        viewHolder.itemView.setTag(item.getUrl());
    }

    /**
     * Opens url in a Custom Tab with the app colours; an empty url does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (url == null || url.isEmpty()) return;
        // Colours come from the app theme, and the enter and exit slide animations mirror each
        // other.
        new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(context, R.color.colorAppThemePrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.colorAppThemeAccent))
                .setStartAnimations(context, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(context, R.anim.slide_in_left, R.anim.slide_out_right)
                .setShowTitle(true)
                .build()
                .launchUrl(context, Uri.parse(url));
    }

    /**
     * Holds the four views, found once per inflated row.
     */
    static class PostViewHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView picture;
        final AppCompatTextView title;
        final AppCompatTextView start;
        final AppCompatTextView content;

        PostViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.feed_picture);
            title = itemView.findViewById(R.id.feed_title);
            start = itemView.findViewById(R.id.feed_start);
            content = itemView.findViewById(R.id.feed_content);
            // The tag holds the url of the bound post.
            itemView.setOnClickListener(v -> openUrl(v.getContext(), (String) v.getTag()));
        }
    }
}
