/*
 * Declares the hooks that screens hand to an implementation: options-menu and drawer handling, tab
 * refresh and icons, the launch intent, web view messages and back presses, external links, layout
 * refresh, search menu setup and dashboard visibility. Only signatures are given here, so every
 * behaviour comes from the implementing class.
 */
package com.melvonor.melvonor.utils;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;

public interface PublicActivityWrapperInterface {

    void onOptionsItemSelectedPublic(AppCompatActivity currentActivity, MenuItem item);

    /**
     * The Call is a raw type, so any Retrofit call fits, whatever its response type.
     */
    void refreshTab(Endpoint endpoint, View view, Config config, Fragment fragment, Call call);

    /**
     * Intent of the first screen to show.
     */
    Intent intentLauncher(Context context);

    /**
     * True when the drawer item id is handled here and must stay unselected.
     */
    boolean overrideMenuBehaviorNonSelected(Context context, int id);

    void webViewMessage(AppCompatTextView errorTextView, WebView webView, SwipeRefreshLayout swipeRefresh, Context context);

    /**
     * True when the back press was used by the web view.
     */
    boolean backWebview(AppCompatActivity currentActivity);

    void externalLinks(Context context, MenuItem item);

    void tablayoutIcon(TabLayout tabs, Context context);

    /**
     * data is an Object, so an implementation must check or cast it to what the fragment expects.
     */
    void refreshLayout(Fragment fragment, AppCompatActivity currentActivity, Context context, Object data);

    void refreshLayoutReceived(Context context);

    <T extends Fragment & SearchView.OnQueryTextListener> void initSearchMenu(T onQueryTextListener, SearchView searchView, Endpoint endpoint, Menu menu);

    void dashboardVisibleFragment(Endpoint endpoint, Context context);
}
