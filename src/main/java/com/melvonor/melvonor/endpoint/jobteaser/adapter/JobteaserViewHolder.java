/*
 * Holds the views of one job-offer row and makes the whole row open its offer. The adapter fills
 * the views and stores the offer's link as the title's tag. The click listener reads that tag at
 * click time, so it uses whichever offer was last bound to this recycled holder. A non-empty link
 * first records a usage event chosen by endpointType, when the analytics SDK is available. It then
 * opens in a Custom Tab styled with the app theme colours and slide animations.
 */
package com.melvonor.melvonor.endpoint.jobteaser.adapter;

import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.jobteaser.JobteaserEndpoint;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import ly.count.android.sdk.Countly;

public class JobteaserViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView title;
    private final AppCompatTextView deadline;
    private final AppCompatTextView company;
    private final AppCompatTextView type;
    private final AppCompatTextView positionJob;
    private final AppCompatTextView location;
    private final AppCompatImageView logo;

    /**
     * endpointType is captured by the click listener to tell dashboard clicks apart from
     * offer-list clicks.
     */
    public JobteaserViewHolder(final @NonNull View itemView, int endpointType) {
        super(itemView);
        title = itemView.findViewById(R.id.jobteaser_title);
        deadline = itemView.findViewById(R.id.jobteaser_deadline);
        company = itemView.findViewById(R.id.jobteaser_company);
        type = itemView.findViewById(R.id.jobteaser_type);
        positionJob = itemView.findViewById(R.id.jobteaser_position);
        location = itemView.findViewById(R.id.jobteaser_location);
        logo = itemView.findViewById(R.id.jobteaser_logo);

        // On item click go to the job offer
        itemView.setOnClickListener(v -> {
            // The tag is set in JobteaserAdapter.onBindViewHolder; a tag that is not a String
            // would make this cast throw ClassCastException.
            String link = (String) getTitle().getTag();
            // An empty link makes the click do nothing, with no event recorded.
            if (!link.isEmpty()) {

                // Count user
                if (new CountlyWrapper().isCountlyAvailable(v.getContext())) {
                    // Endpoint type 3: offer opened from the dashboard
                    if (endpointType == JobteaserEndpoint.DASHBOARD_OFFERS) {
                        Countly.sharedInstance().events().recordEvent(v.getContext().getString(R.string.countly_jobteaser_dashboard_offer));
                    } else {
                        Countly.sharedInstance().events().recordEvent(v.getContext().getString(R.string.countly_jobteaser_offers_offer));
                    }
                }

                // A new intent is built on every click, with the share menu item, page title and
                // URL-bar hiding enabled.
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                        .setToolbarColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAppThemePrimary))
                        .setSecondaryToolbarColor(ContextCompat.getColor(itemView.getContext(), R.color.colorAppThemeAccent))
                        .setExitAnimations(itemView.getContext(), android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                        .setStartAnimations(itemView.getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                        .addDefaultShareMenuItem()
                        .setShowTitle(true)
                        .enableUrlBarHiding()
                        .build();
                // The link string is parsed as it is, without adding a scheme.
                customTabsIntent.launchUrl(v.getContext(), Uri.parse(link));
            }
        });
    }

    public AppCompatTextView getTitle() {
        return title;
    }

    public AppCompatTextView getDeadline() {
        return deadline;
    }

    public AppCompatTextView getCompany() {
        return company;
    }

    public AppCompatTextView getType() {
        return type;
    }

    public AppCompatImageView getLogo() {
        return logo;
    }

    public AppCompatTextView getPositionJob() {
        return positionJob;
    }

    public AppCompatTextView getLocation() {
        return location;
    }
}
