/*
 * Hosts the drawer-and-tabs screen that the logged-in and public screens share. onCreate applies
 * the theme before super.onCreate, lets the subclass fill the drawer through setUpNavigation, then
 * shows the saved or default section. changeSection asks Config for the section's endpoints and
 * builds a new SectionsPagerAdapter over them, and each drawer pick calls it again. The activity
 * registers itself as Config's current activity on create and on resume, and on destroy clears it
 * only if it is still the one registered. onSaveInstanceState stores the section id and each added
 * page, so a recreated screen reattaches those pages instead of building new ones.
 */
package com.melvonor.melvonor;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.ContextUtils;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * Screen with a drawer of sections, each shown as tabbed pages of its endpoints.
 */
public abstract class MelvonorActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Key of the shown section's drawer id in the saved state.
     */
    private static final String SECTION = "section";
    /**
     * Key prefix, followed by the position, of the saved references to the built pages.
     */
    private static final String PAGE = "page";

    /**
     * Application object, cast from the application context; it is set first in onCreate so that
     * subclasses can use it in setUpNavigation.
     */
    protected Config config;
    protected DrawerLayout drawer;
    protected NavigationView navigationView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FloatingActionButton fab;
    /**
     * Replaced on each section change; onSaveInstanceState reads its pages.
     */
    private SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Drawer id of the section on screen, written by changeSection and saved under SECTION.
     */
    private int section;

    /**
     * Layout with drawer_layout, nav_view, toolbar, tabs, container and fab.
     */
    protected abstract int getLayout();

    /**
     * Drawer id of the section shown first.
     */
    protected abstract int getDefaultSection();

    /**
     * Sets up the drawer before the first section is shown.
     */
    protected abstract void setUpNavigation();

    /**
     * Handed to the pages of the next section built; null for none.
     */
    protected Object getSectionTag() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = (Config) getApplicationContext();
        // The theme goes on before super.onCreate so the window and the inflated views use it.
        config.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Countly is set up before the first section is shown, because the pages record views with
        // it when they resume.
        initCountly();
        config.setCurrentActivity(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.container);
        fab = findViewById(R.id.fab);
        // Runs after the views are found, since subclasses use navigationView and config here.
        setUpNavigation();

        // After recreation the saved section comes back; a bundle without SECTION falls back to
        // the default.
        int itemId = savedInstanceState == null ? getDefaultSection() : savedInstanceState.getInt(SECTION, getDefaultSection());
        try {
            changeSection(itemId, savedInstanceState);
            navigationView.setCheckedItem(itemId);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Countly is set up as on the login screen, since the sections record views with it.
     */
    private void initCountly() {
        // Countly is initialized once per process, so later screens return here.
        if (Countly.sharedInstance().isInitialized())
            return;
        String countlyId = new CountlyWrapper().getCountlyId(config);
        try {
            Countly.sharedInstance().init(new CountlyConfig(config, countlyId, "https://dashboards.melvonor.com")
                    .setLoggingEnabled(false)
                    .setDeviceId(new ContextUtils(this).getUuid()));
            // Only reached when init did not throw, so the stored id is the one the running
            // instance uses.
            config.setCurrentCountly(countlyId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the section itemId. With a saved state, the restored pages get their endpoints back.
     */
    protected void changeSection(int itemId, Bundle savedInstanceState) throws IllegalAccessException {
        // Endpoints are fetched first, so if this throws, section and the adapter stay those of
        // the previous section.
        ArrayList<Endpoint<?>> endpoints = config.getEndpointArrayListBySection(itemId, this);
        section = itemId;
        // The button is cleared here, and the page that resumes next sets it again through
        // initFab.
        initFab(null);
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), this, endpoints, getSectionTag());
        if (savedInstanceState != null) {
            for (int i = 0; i < endpoints.size(); i++) {
                // Each restored page goes back at its position and then gets its endpoints again,
                // since PlaceholderFragment does not save them; setEndpointByInstance returns the
                // adapter used from then on.
                sectionsPagerAdapter.setFragment(i, getSupportFragmentManager().getFragment(savedInstanceState, PAGE + i));
                sectionsPagerAdapter = new EndpointWrapper().setEndpointByInstance(sectionsPagerAdapter, config, SECTION, i, savedInstanceState, this);
            }
        }
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs show only for two or more pages; a section with one endpoint shows its page with no
        // tab row.
        tabLayout.setVisibility(endpoints.size() > 1 ? View.VISIBLE : View.GONE);
        new PublicActivityWrapper().tablayoutIcon(tabLayout, this);
    }

    /**
     * Hides the button, then shows it if the endpoint of the page on screen gave it an action.
     */
    public void initFab(Endpoint<?> endpoint) {
        // The listener is cleared before the endpoint runs, so hasOnClickListeners below reflects
        // only what this endpoint set; a null endpoint leaves the button hidden.
        fab.setOnClickListener(null);
        fab.hide();
        if (endpoint != null)
            endpoint.initFab(this);
        if (fab.hasOnClickListeners())
            fab.show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        PublicActivityWrapper publicActivityWrapper = new PublicActivityWrapper();
        // Items the wrapper handles itself close the drawer and stay unchecked, and the shown
        // section does not change.
        if (publicActivityWrapper.overrideMenuBehaviorNonSelected(getApplicationContext(), id)) {
            drawer.closeDrawer(GravityCompat.START);
            return false;
        }
        publicActivityWrapper.externalLinks(this, item);
        try {
            // Returning true checks the picked item in the drawer; when the section cannot be
            // built it stays unchecked.
            changeSection(id, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then lets the wrapper go back in a web view, and
        // leaves the screen only when neither applies.
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else if (!new PublicActivityWrapper().backWebview(this))
            super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on resume, since another screen may have taken its place in Config
        // while this one was behind.
        config.setCurrentActivity(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SECTION, section);
        // Only added pages are stored; the key PAGE + i matches the getFragment call in
        // changeSection.
        for (int i = 0; i < sectionsPagerAdapter.getCount(); i++) {
            Fragment page = sectionsPagerAdapter.getFragment(i);
            if (page != null && page.isAdded())
                getSupportFragmentManager().putFragment(outState, PAGE + i, page);
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if still registered, so a newer screen that has already registered itself
        // is kept.
        if (config.getCurrentActivity() == this)
            config.setCurrentActivity(null);
        super.onDestroy();
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * The pager of the section's pages.
     */
    public ViewPager getViewPager() {
        return viewPager;
    }
}
