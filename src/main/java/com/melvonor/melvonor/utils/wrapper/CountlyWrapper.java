package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.login.utils.LoginTools;

import ly.count.android.sdk.Countly;

/**
 * Countly set-up values and view/event names.
 */
public class CountlyWrapper {

    /**
     * True once Countly is initialised; before that its events() and views() are null.
     */
    public boolean isCountlyAvailable(Context context) {
        return Countly.sharedInstance().isInitialized();
    }

    /**
     * The user name for a logged-in user, the public name otherwise. When the chosen name is null
     * or empty the other one is returned, since Countly refuses empty event keys.
     */
    public String getCountlyEndpoint(Context context, String publicName, String userName) {
        String name = LoginTools.isLogged(context) ? userName : publicName;
        if (name == null || name.isEmpty()) {
            name = LoginTools.isLogged(context) ? publicName : userName;
        }
        return name;
    }

    /**
     * Countly app key of the organization.
     */
    public String getCountlyId(Context context) {
        return context.getString(R.string.countly_app_key);
    }
}
