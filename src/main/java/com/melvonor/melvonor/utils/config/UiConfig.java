package com.melvonor.melvonor.utils.config;

import android.app.Activity;
import android.view.View;

import com.melvonor.melvonor.R;
import com.google.android.material.tabs.TabLayout;

public class UiConfig {
    /**
     * Resets the tab strip before section itemId is built: shown again if a single-page section
     * hid it, without the icons and badges set for the previous section.
     */
    public static void cleanTab(Activity activity, int itemId) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        if (tabs == null) return;
        tabs.setVisibility(View.VISIBLE);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(null);
                tab.setIcon(null);
            }
        }
    }
}
