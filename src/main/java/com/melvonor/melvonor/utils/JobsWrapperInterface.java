package com.melvonor.melvonor.utils;

import android.content.Context;

import com.melvonor.melvonor.utils.config.Config;

public interface JobsWrapperInterface {

    /**
     * Starts the background jobs of a logged-in user.
     */
    void jobsLauncher(Config config, Context context);

    /**
     * Starts the background jobs of a user who is not logged in.
     */
    void jobsLauncherPublic(Config config, Context context);
}
