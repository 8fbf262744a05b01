package com.melvonor.melvonor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

import com.melvonor.melvonor.notificationcenter.NotificationCenterActivity;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.NavigationWrapper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import retrofit2.Call;

/**
 * Screen of a logged-in user: the drawer shows the user, and the planning shows its calendar in
 * the collapsing app bar.
 */
public class PrivateActivity extends MelvonorActivity {

    private Call call;
    /**
     * Handed to the pages of the next section built, until the section change ends.
     */
    private Object tag;

    @Override
    protected int getLayout() {
        return R.layout.activity_private;
    }

    @Override
    protected int getDefaultSection() {
        return R.id.nav_dashboard;
    }

    @Override
    protected void setUpNavigation() {
        config.navigationDrawerPrivate(navigationView);
        call = new EndpointWrapper().callToHeaders(call, navigationView, config, this);
    }

    @Override
    protected Object getSectionTag() {
        return tag;
    }

    /**
     * The calendar is shown with the planning only.
     */
    @Override
    protected void changeSection(int itemId, Bundle savedInstanceState) throws IllegalAccessException {
        super.changeSection(itemId, savedInstanceState);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar_layout);
        collapsingToolbarLayout.getChildAt(0).setVisibility(itemId == R.id.nav_planning ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nav_logout) {
            drawer.closeDrawer(GravityCompat.START);
            new NavigationWrapper().backToMain(getApplicationContext(), this);
            return false;
        }
        if (item.getItemId() == R.id.nav_notification_center) {
            drawer.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, NotificationCenterActivity.class));
            return false;
        }
        return super.onNavigationItemSelected(item);
    }

    /**
     * The app bar, whose collapsing_toolbar_layout holds the planning calendar as child 0.
     */
    public AppBarLayout getAppBarLayout() {
        return findViewById(R.id.app_bar_layout);
    }

    /**
     * The drawer menu.
     */
    public Menu getMenu() {
        return navigationView.getMenu();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Ends a section change started from code: the tag is dropped and the drawer closed.
     */
    public Runnable endChangeSection() {
        return () -> {
            tag = null;
            drawer.closeDrawer(GravityCompat.START);
        };
    }
}
