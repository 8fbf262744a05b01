package com.melvonor.melvonor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pager adapter of the app's pages. Only the current page is resumed; the others are started and
 * their menu is hidden.
 */
public abstract class MelvonorFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public MelvonorFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Fragment of the page at position.
     */
    public abstract Fragment getFragment(int position);
}
