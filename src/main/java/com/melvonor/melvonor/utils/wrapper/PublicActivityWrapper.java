/*
 * Provides the signed-out variant of the activity-wrapper callbacks: choosing the start activity,
 * reacting to menu and back presses, opening external links, decorating tabs and refreshing
 * dashboard lists when FCM data arrives. Application-wide state is read by casting the context to
 * Config, which tracks the current activity. Refresh work reads the static notifiable-endpoint
 * lists held by the dashboard and placeholder fragments, and posts adapter updates to the UI
 * thread through that activity. Badges are addressed by string keys passed to
 * NotificationBadgeWrapper. Several interface callbacks have empty bodies here and do nothing for
 * public users.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.melvonor.melvonor.PlaceholderFragment;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.PublicActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.categories.CategoriesEndpoint;
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.fcm.dashboard.FcmDashboardEndpoint;
import com.melvonor.melvonor.endpoint.studentcard.StudentCardFragment;
import com.melvonor.melvonor.endpoint.webview.WebviewPlaceholderFragment;
import com.melvonor.melvonor.onboarding.OnBoardingActivity;
import com.melvonor.melvonor.utils.PublicActivityWrapperInterface;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

import retrofit2.Call;

public class PublicActivityWrapper implements PublicActivityWrapperInterface {

    private static final String TAG = "PublicActivityWrapper";
    private static final String ATTENDANCE = "attendance";
    /**
     * Badge key for the FCM messaging tab, used both when the badge is set up and when its count
     * is updated.
     */
    private static final String FCM = "fcm";

    @Override
    public void onOptionsItemSelectedPublic(AppCompatActivity currentActivity, MenuItem item) {
        // Only the login item is handled; any other item id falls through with no effect.
        if (item.getItemId() == R.id.login) {
            LoginWrapper loginWrapper = new LoginWrapper();
            loginWrapper.loginActivityLauncher(currentActivity);
        }
    }

    @Override
    public void refreshTab(Endpoint endpoint, View view,
                           Config config, Fragment fragment,
                           Call call) {
    }

    @Override
    public Intent intentLauncher(Context context) {
        Intent intent;
        // The onboarding check runs before the login check. For example, a signed-in user with an
        // unseen onboarding page still gets OnBoardingActivity.
        if (OnBoardingActivity.Companion.havePageNotViewed(context)) {
            intent = new Intent(context, OnBoardingActivity.class);
        } else {
            LoginWrapper loginWrapper = new LoginWrapper();
            if (loginWrapper.getLoginStatus(context)) {
                intent = new Intent(context, PrivateActivity.class);
            } else {
                intent = new Intent(context, PublicActivity.class);
            }
        }

        // NEW_TASK permits launching from a non-activity context, and CLEAR_TASK discards the
        // existing back stack so the user cannot navigate back to a previous screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public boolean overrideMenuBehaviorNonSelected(Context context, int id) {
        if (id == R.id.nav_student_card) {
            // Casts the application context to Config and its current activity to
            // AppCompatActivity, so both must hold. Returning true tells the caller that the item
            // was handled here.
            StudentCardFragment.newInstance().show(((AppCompatActivity) ((Config) context.getApplicationContext()).getCurrentActivity()).getSupportFragmentManager(), "TAG");
            return true;
        }
        return false;
    }

    @Override
    public void webViewMessage(AppCompatTextView errorTextView, WebView webView,
                               SwipeRefreshLayout swipeRefresh, Context context) {
    }

    @Override
    public boolean backWebview(AppCompatActivity currentActivity) {
        // The web view is a static field on the fragment, so it is null until such a fragment has
        // created one.
        if (WebviewPlaceholderFragment.webView != null && WebviewPlaceholderFragment.webView.canGoBack()) {
            WebviewPlaceholderFragment.webView.goBack();
            return true;
        }
        // False lets the caller fall back to its normal back handling.
        return false;
    }

    @Override
    public void externalLinks(Context context, MenuItem item) {
    }

    public static boolean externalLinksHandler(String url, View v) {
        // URLs containing this substring return false and are not opened here, leaving them to the
        // caller. Every other URL is handed to an ACTION_VIEW intent.
        if (url.contains("affluences")) {
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Throws ActivityNotFoundException if no installed app can view the URI.
        v.getContext().startActivity(intent);
        return true;
    }

    @Override
    public void tablayoutIcon(TabLayout tabs, Context context) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            try {
                Drawable drawable = null;
                // Tabs are matched by their displayed title. A missing tab or null text raises a
                // NullPointerException, which is caught below so that only that tab is skipped.
                if (tabs.getTabAt(i).getText().toString().equals(context.getString(R.string.section_comingup))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_event_black_24dp, context.getTheme());
                    } else {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_event_black_24dp);
                    }
                } else if (tabs.getTabAt(i).getText().toString().equals(context.getString(R.string.section_messaging_dashboard))) {
                    // The messaging tab keeps its text; the icon only goes into the badge
                    Drawable badgeDrawable;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        badgeDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_email_black_24dp, context.getTheme());
                    } else {
                        badgeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_email_black_24dp);
                    }
                    NotificationBadgeWrapper notificationBadgeWrapper = new NotificationBadgeWrapper();
                    notificationBadgeWrapper.setupBadge(tabs, i, badgeDrawable, context, FCM);
                    // The badge count is the current size of the stored FCM list, so an empty list
                    // gives a count of zero.
                    notificationBadgeWrapper.updateBadge(FCM, FcmDashboardEndpoint.getListFcm(context).size());
                } else if (tabs.getTabAt(i).getText().toString().equals("JobteaserEndpoint")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        drawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_jobteaser_black_24dp, context.getTheme());
                    } else {
                        drawable = ContextCompat.getDrawable(context, R.drawable.ic_jobteaser_black_24dp);
                    }
                }

                // The messaging branch leaves drawable null, so that tab keeps its text. The other
                // matched tabs swap their text for a white-tinted icon.
                if (drawable != null) {
                    // Clearing the text makes the tab show only its icon.
                    tabs.getTabAt(i).setText("");
                    drawable.setTint(ContextCompat.getColor(context, android.R.color.white));
                    tabs.getTabAt(i).setIcon(drawable);
                }
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void refreshLayout(Fragment fragment, final AppCompatActivity currentActivity,
                              final Context context, final Object data) {
        try {
            // The badge is rebuilt on the UI thread first, then each notifiable FCM endpoint gets
            // the new data.
            if (fragment instanceof PlaceholderDashboardFragment) {
                currentActivity.runOnUiThread(() -> {
                    ((PlaceholderDashboardFragment) fragment).setupBadge();
                    new NotificationBadgeWrapper().updateBadge(FCM, FcmDashboardEndpoint.getListFcm(context).size());
                });

                for (final Endpoint endpointNotify : PlaceholderDashboardFragment.getEndpointNotify()) {
                    if (endpointNotify instanceof FcmDashboardEndpoint) {
                        // The cast runs on the calling thread inside the try block, so data that
                        // is not a List is caught below instead of failing later inside the posted
                        // lambda.
                        final List eventsFcm = (List) data;
                        currentActivity.runOnUiThread(() -> {
                            // This update uses FcmWrapper's extra key, while the update above uses
                            // FCM, so both badge keys get refreshed.
                            new NotificationBadgeWrapper().updateBadge(FcmWrapper.getExtraKey(), eventsFcm.size());
                            endpointNotify.notifyAdapter(eventsFcm, context);
                        });
                    }
                }

            } else if (fragment instanceof PlaceholderFragment) {
                final List eventsFcm = (List) data;
                // PlaceholderFragment exposes a single notifiable endpoint, which receives the
                // whole list.
                currentActivity.runOnUiThread(() -> PlaceholderFragment.getEndpointNotify().notifyAdapter(eventsFcm, context));
            }

        } catch (ClassCastException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void refreshLayoutReceived(Context context) {
        // The context must be the Config application object; a ClassCastException here is not
        // caught.
        final Config config = (Config) context;
        final AppCompatActivity currentActivity = (AppCompatActivity) config.getCurrentActivity();
        if (currentActivity != null) {
            // Nothing happens when there is no current activity or no visible fragment, or when
            // the visible fragment is not the dashboard.
            Fragment currentFragment = Tools.getVisibleFragment(currentActivity);
            if (currentFragment != null) {
                if (currentFragment instanceof PlaceholderDashboardFragment) {
                    for (final Endpoint endpoint : PlaceholderDashboardFragment.getEndpointNotify()) {
                        if (endpoint instanceof FcmDashboardEndpoint) {
                            currentActivity.runOnUiThread(((FcmDashboardEndpoint) endpoint)::setAdapter);
                            // Stops after the first FCM endpoint, so at most one adapter reset is
                            // posted.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public <T extends Fragment & SearchView.OnQueryTextListener> void initSearchMenu(T onQueryTextListener,
                                                                                     SearchView searchView,
                                                                                     Endpoint endpoint,
                                                                                     Menu menu) {
        // For the categories endpoint, the inline search field is hidden and replaced by a menu
        // item that opens SearchCategoriesActivity.
        if (endpoint instanceof CategoriesEndpoint) {
            menu.findItem(R.id.action_search).setVisible(false);

            MenuItem categoryItem = menu.findItem(R.id.action_search_categories);
            categoryItem.setVisible(true);
            MenuItem.OnMenuItemClickListener clickListener = item -> {
                Intent toSearchCategoriesActivity = new Intent(onQueryTextListener.getContext(), SearchCategoriesActivity.class);
                onQueryTextListener.getContext().startActivity(toSearchCategoriesActivity);
                // Returning false does not consume the click, so the menu's default handling still
                // runs after the activity starts.
                return false;
            };
            categoryItem.setOnMenuItemClickListener(clickListener);

        } else {
            // For every other endpoint, the fragment itself receives the query text changes.
            searchView.setOnQueryTextListener(onQueryTextListener);
            // Keeps the SearchView's state saved across view state saves, such as a configuration
            // change.
            searchView.setSaveEnabled(true);
        }
    }

    @Override
    public void dashboardVisibleFragment(Endpoint endpoint, Context context) {
    }
}
