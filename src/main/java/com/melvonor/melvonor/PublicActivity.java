package com.melvonor.melvonor;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;

/**
 * Screen of a user who is not logged in. The pages' options menu offers the login.
 */
public class PublicActivity extends MelvonorActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_public;
    }

    @Override
    protected int getDefaultSection() {
        return R.id.nav_home;
    }

    /**
     * The sections of a logged-in user, the career sections (signed with the user's token), the
     * notification centre and the logout are hidden.
     */
    @Override
    protected void setUpNavigation() {
        navigationView.getMenu().findItem(R.id.title_group1).setVisible(false);
        navigationView.getMenu().findItem(R.id.title_group2).setVisible(false);
        navigationView.getMenu().findItem(R.id.nav_logout).setVisible(false);
        navigationView.getMenu().findItem(R.id.nav_notification_center).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        new PublicActivityWrapper().onOptionsItemSelectedPublic(this, item);
        return super.onOptionsItemSelected(item);
    }
}
