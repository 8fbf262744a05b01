package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvonor.melvonor.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Count badges on tabs. Callers make a new instance for each call, so the badges are kept per key
 * in static state.
 */
public class NotificationBadgeWrapper {

    private static final Map<String, View> BADGES = new HashMap<>();

    /**
     * Puts a badge holding icon and a count next to the text of tab tabIndex.
     */
    public void setupBadge(TabLayout tabs, int tabIndex, Drawable icon, Context context, String key) {
        TabLayout.Tab tab = tabs.getTabAt(tabIndex);
        if (tab == null) return;
        View view = LayoutInflater.from(context).inflate(R.layout.tab_badge, tabs, false);
        ((ImageView) view.findViewById(R.id.badge_icon)).setImageDrawable(icon);
        // The tab fills android:id/text1 of its custom view with its own text
        tab.setCustomView(view);
        BADGES.put(key, view.findViewById(R.id.badge));
    }

    /**
     * Shows count on the badge of key; a count of 0 hides the number.
     */
    public void updateBadge(String key, int count) {
        View badge = BADGES.get(key);
        if (badge == null) return;
        TextView text = badge.findViewById(R.id.badge_count);
        text.setText(count > 99 ? "99+" : String.valueOf(count));
        text.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
