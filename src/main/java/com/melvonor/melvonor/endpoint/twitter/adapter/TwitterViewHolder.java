package com.melvonor.melvonor.endpoint.twitter.adapter;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import ly.count.android.sdk.Countly;

/**
 * ViewHolder of a tweet
 */
public class TwitterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * View of tweet picture
     */
    private final AppCompatImageView picture;
    /**
     * View of tweet title
     */
    private final AppCompatTextView title;
    /**
     * View of tweet type
     */
    private final AppCompatTextView type;
    /**
     * View of tweet start
     */
    private final AppCompatTextView start;
    /**
     * View of tweet content
     */
    private final AppCompatTextView content;
    /**
     * View of tweet retweet count
     */
    private final AppCompatTextView retweetCount;
    /**
     * View of tweet favorite count
     */
    private final AppCompatTextView favoriteCount;
    /**
     *  View of tweet entity url
     */
    private final AppCompatTextView entityUrl;
    /**
     *  View of contains tweet url
     */
    private final AppCompatTextView url;

    /**
     * Get the picture view
     *
     * @return AppCompatImageView Tweet picture
     */
    public AppCompatImageView getPicture() {
        return picture;
    }

    /**
     * Get the title view
     *
     * @return AppCompatTextView Tweet title
     */
    public AppCompatTextView getTitle() {
        return title;
    }

    /**
     * Get the type view
     *
     * @return AppCompatTextView Tweet type
     */
    public AppCompatTextView getType() {
        return type;
    }

    /**
     * Get the start view
     *
     * @return AppCompatTextView Tweet start
     */
    public AppCompatTextView getStart() {
        return start;
    }

    /**
     * Get the content view
     *
     * @return AppCompatTextView Tweet content
     */
    public AppCompatTextView getContent() {
        return content;
    }

    /**
     * Get the url view
     *
     * @return AppCompatTextView Content tweet url
     */
    public AppCompatTextView getUrl() {
        return url;
    }

    /**
     * Get the retweet count view
     *
     * @return AppCompatTextView Tweet retweet count
     */
    public AppCompatTextView getRetweetCount() {
        return retweetCount;
    }

    /**
     * Get the favorite count view
     *
     * @return AppCompatTextView Tweet favorite count
     */
    public AppCompatTextView getFavoriteCount() {
        return favoriteCount;
    }

    /**
     * Get the entity url view
     *
     * @return AppCompatTextView Tweet entity url
     */
    public AppCompatTextView getEntityUrl() {
        return entityUrl;
    }

    /**
     * Looks up each child view once so binding does not repeat findViewById; every id must exist
     * in the item layout or the matching final field is null. Both the picture and the "more" view
     * send clicks to this holder's onClick, so either one opens the same link.
     */
    public TwitterViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.twitter_title);
        type = itemView.findViewById(R.id.twitter_type);
        start = itemView.findViewById(R.id.twitter_start);
        picture = itemView.findViewById(R.id.twitter_picture);
        content = itemView.findViewById(R.id.twitter_content);
        url = itemView.findViewById(R.id.twitter_url);
        retweetCount = itemView.findViewById(R.id.twitter_retweet_count);
        favoriteCount = itemView.findViewById(R.id.twitter_favorite_count);
        entityUrl = itemView.findViewById(R.id.twitter_entity_url);
        picture.setOnClickListener(this);
        itemView.findViewById(R.id.twitter_more).setOnClickListener(this);
    }

    /**
     * Manage click on tweet attachment
     *
     * @param v Current view
     */
    @Override
    public void onClick(View v) {
        /* Countly record event */
        Countly.sharedInstance().events().recordEvent(
                new CountlyWrapper().getCountlyEndpoint(
                        v.getContext(),
                        v.getContext().getString(R.string.countly_twitter_link),
                        v.getContext().getString(R.string.countly_twitter_user_link)
                )
        );

        // The analytics event above is recorded before the tab is built. The tab takes the app
        // theme colors and uses slide animations for opening and closing.
        final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                // Set toolbar color and/or setting custom actions before invoking build()
                .setToolbarColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAppThemePrimary))
                .setSecondaryToolbarColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAppThemeAccent))
                // Anim options for opening and closing the browser
                .setExitAnimations(itemView.getContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .setStartAnimations(itemView.getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                .addDefaultShareMenuItem()
                .setShowTitle(true)
                .enableUrlBarHiding()
                .build();
        // The url view's text decides the target. Text containing "http" anywhere is opened as it
        // is. Any other text, such as a bare status id or an empty string, is appended to the
        // fixed status prefix.
        String urlString = getUrl().getText().toString().contains("http") ?
                getUrl().getText().toString() : "https://twitter.com/escp/status/" + getUrl().getText();
        // and launch the desired Url with CustomTabsIntent.launchUrl()
        customTabsIntent.launchUrl(v.getContext(), Uri.parse(urlString));
    }
}
