package com.melvonor.melvonor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.JobsWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

/**
 * Launcher: starts the background jobs of the user, then opens the first screen and finishes. It
 * runs again after each login and logout.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config config = (Config) getApplicationContext();
        // Logout cancels the jobs, so they are started again for the next logged-in user.
        if (new LoginWrapper().getLoginStatus(this))
            new JobsWrapper().jobsLauncher(config, this);
        else
            new JobsWrapper().jobsLauncherPublic(config, this);
        startActivity(new PublicActivityWrapper().intentLauncher(this));
        finish();
    }
}
