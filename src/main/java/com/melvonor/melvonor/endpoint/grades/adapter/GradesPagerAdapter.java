/*
 * Pager adapter that gives each year a GradesFragment with that year's Data list as the "content"
 * argument. The page count comes from numPage, not from the list size. Each created fragment is
 * kept by position for getFragment; a position never created gets a new blank Fragment.
 */
package com.melvonor.melvonor.endpoint.grades.adapter;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.melvonor.melvonor.MelvonorFragmentStatePagerAdapter;
import com.melvonor.melvonor.endpoint.grades.GradesFragment;

import java.io.Serializable;
import java.util.List;

public class GradesPagerAdapter extends MelvonorFragmentStatePagerAdapter {

    private int numPage;
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private List<GradesResponse> grades;

    public GradesPagerAdapter(FragmentManager fm, int numPage, List<GradesResponse> grades) {
        super(fm);
        this.numPage = numPage;
        this.grades = grades;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();

        // With an empty year list, the page gets the empty list itself. GradesEndpoint sets
        // numPage to 1 in that case.
        if (grades.isEmpty()) {
            args.putSerializable("content", (Serializable) grades);
        } else {
            args.putSerializable("content", (Serializable) grades.get(position).getData());
        }
        Fragment fragment = GradesFragment.newInstance(args);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return numPage;
    }

    @Override
    public Fragment getFragment(int position) {
        if (fragments.get(position) != null) {
            return fragments.get(position);
        }
        return new Fragment();
    }
}
