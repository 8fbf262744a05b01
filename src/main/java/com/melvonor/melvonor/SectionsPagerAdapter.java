package com.melvonor.melvonor;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;

import java.util.ArrayList;

/**
 * One page per endpoint of a section, titled by the endpoint. getItem returns the same fragment
 * for a position every time, so the fragments it returns are the ones shown.
 */
public class SectionsPagerAdapter extends MelvonorFragmentStatePagerAdapter {

    private final Context context;
    private final ArrayList<Endpoint<?>> endpoints;
    /**
     * Handed to the new fragments when not null (the planning date to open).
     */
    private final Object tag;
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public SectionsPagerAdapter(FragmentManager fm, Context context, ArrayList<Endpoint<?>> endpoints, Object tag) {
        super(fm);
        this.context = context;
        this.endpoints = endpoints;
        this.tag = tag;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // The 4-argument form does not take a null tag.
            if (tag == null)
                fragment = new UiWrapper().getFragmentAtPosition(position, endpoints, context);
            else
                fragment = new UiWrapper().getFragmentAtPosition(position, endpoints, context, tag);
            fragments.put(position, fragment);
        }
        return fragment;
    }

    /**
     * Null until the page at position has been built or restored.
     */
    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Puts back the fragment restored for position; a null fragment is ignored.
     */
    void setFragment(int position, Fragment fragment) {
        if (fragment != null)
            fragments.put(position, fragment);
    }

    @Override
    public int getCount() {
        return endpoints.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return endpoints.get(position).getName(context, position);
    }
}
