/*
 * Application subclass that sets up app-wide services at process start and answers the
 * ConfigInterface questions the rest of the app asks. onCreate turns on crash collection, adjusts
 * push topics, clears one stored preference and creates notification channels.
 * getEndpointArrayListBySection is the main routing point: it maps a navigation item id to a
 * title, an optional analytics view record and the endpoint list built by the matching per-section
 * config class. currentActivity is shared state that other code reads back, for example
 * WebViewConfig.linkWebView.
 */
package com.melvonor.melvonor.utils.config;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.ConfigInterface;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import ly.count.android.sdk.Countly;

/**
 * All configs use to show widget
 */

public class Config extends Application implements ConfigInterface {
    private static final String TAG = Config.class.getSimpleName();
    public static final int TIMER_AUTO_SCROLL = 10000;
    private Activity currentActivity;

    private String currentCountly;

    /**
     * Maps an unset value to an empty string, so callers never receive null.
     */
    public String getCurrentCountly() {
        if (currentCountly == null) {
            return "";
        }
        return currentCountly;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Config setCurrentCountly(String currentCountly) {
        this.currentCountly = currentCountly;
        return this;
    }

    /**
     * Holds whatever was last passed to setCurrentActivity; it is null until that happens.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so crashes in the rest of onCreate can be reported.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        // The prospect topic is subscribed only for users who are not logged in at startup.
        if (!LoginTools.isLogged(this)) {
            FirebaseMessaging.getInstance().subscribeToTopic("android-escp-prospect");
        }

        // Runs on every start, whether or not the user is logged in.
        FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-debug");

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPref.contains("language")) {
            // Any stored "language" value is dropped on each start, so it never carries over to
            // the next launch.
            sharedPref.edit().remove("language").apply();
        }
        // Notification channels exist only from Android 8.0 (API 26), so older versions skip this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(this);
            // Each of the four channels is prepared with the same string passed for both
            // arguments.
            notificationHelper.prepareChannel(getString(R.string.action_grades), getString(R.string.action_grades));
            notificationHelper.prepareChannel(getString(R.string.action_planning), getString(R.string.action_planning));
            notificationHelper.prepareChannel(getString(R.string.visio_channel), getString(R.string.visio_channel));
            notificationHelper.prepareChannel(getString(R.string.action_messaging), getString(R.string.action_messaging));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public ArrayList<Endpoint<?>> getEndpointArrayListBySection(final int itemId, Activity currentActivity) throws IllegalAccessException {
        // Runs before any branch, so tabs are cleared even when the id turns out to be invalid and
        // the method throws.
        UiConfig.cleanTab(currentActivity, itemId);
        if (itemId == R.id.nav_dashboard) {
            currentActivity.setTitle(R.string.action_dashboard);
            Countly.sharedInstance().views().recordView(currentActivity.getString(R.string.countly_dashboard));
            // new Handler() binds to the calling thread's looper; the runnable is delayed by the
            // platform's long animation time, so the dashboard view is built after the transition,
            // while the endpoint list is returned at once.
            new Handler().postDelayed(PlaceholderDashboardFragment.initDashboardView(currentActivity, this), getResources().getInteger(android.R.integer.config_longAnimTime));
            return DashboardConfig.getEndpointDashboard(getApplicationContext());
        } else if (itemId == R.id.nav_home) {
            currentActivity.setTitle(R.string.action_about);
            return AboutConfig.getAboutEndpoint();
        } else if (itemId == R.id.nav_news) {
            currentActivity.setTitle(R.string.action_press);
            return PressConfig.getEndpointPress();
        } else if (itemId == R.id.nav_web) {
            // nav_web and nav_web2 return the same WebView list and differ only in title, which
            // linkWebView later uses to tell them apart.
            currentActivity.setTitle(R.string.title_webview);
            return WebViewConfig.getWebView();
        } else if (itemId == R.id.nav_web2) {
            currentActivity.setTitle(R.string.title_webview2);
            return WebViewConfig.getWebView();
        } else if (itemId == R.id.nav_social) {
            currentActivity.setTitle(R.string.action_social);
            return SocialConfig.getEndpointSocial();
        } else if (itemId == R.id.nav_webviews) {
            currentActivity.setTitle(R.string.action_webviews);
            return WebviewsConfig.INSTANCE.getWebviews();
        } else if (itemId == R.id.nav_jobteaser) {
            currentActivity.setTitle(R.string.action_jobteaser);
            return JobTeaserConfig.getJobTeaser();
        } else if (itemId == R.id.nav_student_card) {
            Countly.sharedInstance().views().recordView(currentActivity.getString(R.string.countly_student_card));
            currentActivity.setTitle(R.string.action_student_card);
            return StudentCardConfig.getStudentCardEndpoint();
        } else if (itemId == R.id.nav_contact) {
            // The logged-in view name needs both a logged-in user and Countly available; otherwise
            // the public contact view is recorded.
            if (LoginTools.isLogged(getApplicationContext()) && new CountlyWrapper().isCountlyAvailable(getApplicationContext())) {
                Countly.sharedInstance().views().recordView(currentActivity.getString(R.string.countly_contact_user));
            } else {
                Countly.sharedInstance().views().recordView(currentActivity.getString(R.string.countly_contact_public));
            }
            currentActivity.setTitle(R.string.action_contact);
            return ContactConfig.getEndpointContact();
        } else if (itemId == R.id.nav_messaging) {
            currentActivity.setTitle(R.string.action_messaging);
            return MessagingConfig.getEndpointMessaging();
        } else if (itemId == R.id.nav_grades) {
            Countly.sharedInstance().views().recordView(currentActivity.getString(R.string.countly_grades));
            // A "faculty" profile sees this section titled as courses; any other profile,
            // including null, sees grades.
            if ("faculty".equals(LoginTools.getProfile(getApplicationContext()))) {
                currentActivity.setTitle(R.string.action_courses);
            } else {
                currentActivity.setTitle(R.string.action_grades);
            }
            return GradesConfig.getEndpointGrades();
        } else if (itemId == R.id.nav_planning) {
            Countly.sharedInstance().views().recordView(currentActivity.getString(R.string.countly_planning));
            currentActivity.setTitle(R.string.action_planning);
            return PlanningConfig.getEndpointPlanning();
        }

        throw new IllegalAccessException("ItemId not correct");
    }

    // FCM
    @Override
    public Long getMaxStaleFcm() {
        // INTERVAL_FIFTEEN_MINUTES is 15 × 60 × 1000 = 900,000 ms.
        return AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    }

    // OKHTTP
    @Override
    public Integer getCacheFileSize() {
        // 10 × 1024 × 1024 = 10,485,760 bytes (10 MiB).
        return 10 * 1024 * 1024;
    }

    @Override
    public long getMaxStale() {
        return AlarmManager.INTERVAL_FIFTEEN_MINUTES;
    }

    // THEME
    @Override
    public void applyTheme(Context context) {
        // SearchCategoriesActivity is the only context given the no-title theme; every other
        // context gets the no-action-bar theme.
        if(context instanceof SearchCategoriesActivity){
            context.setTheme(R.style.AppTheme_NoTitle);
        }else{
            context.setTheme(R.style.AppTheme_NoActionBar);
        }
    }

    @Override
    public void applyThemePreference(Context context) {
        context.setTheme(R.style.AppTheme_Preferences);
    }

    @Override
    public void applyThemeDialog(Context context) {
        context.setTheme(R.style.AppThemeDialog);
    }

    @Override
    public void navigationDrawerPrivate(NavigationView navigationView) {
        // For faculty, the second menu group is hidden and the grades entry is renamed to courses,
        // matching the title set in getEndpointArrayListBySection.
        if ("faculty".equals(LoginTools.getProfile(getApplicationContext()))) {
            navigationView.getMenu().findItem(R.id.title_group2).setVisible(false);
            navigationView.getMenu().findItem(R.id.nav_grades).setTitle(R.string.action_courses);
        }
        // The student card entry is hidden for every profile.
        navigationView.getMenu().findItem(R.id.nav_student_card).setVisible(false);
    }

    @Override
    public int getCampusRes() {
        return R.drawable.paris;
    }

    @Override
    public int getCampusRes(String name) {
        return R.drawable.paris;
    }
}
