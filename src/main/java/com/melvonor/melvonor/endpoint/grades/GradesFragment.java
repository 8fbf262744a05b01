/*
 * Turns the year's module groups handed over by the grades pager into a vertical list. The view is
 * inflated, the "content" argument is read back as a List<Data> and given to a GradesAdapter on
 * the RecyclerView. When that list is missing or empty, the adapter gets a fresh empty list, the
 * RESPONSE_NULL code and the no-grades message instead, so the page shows a single message row.
 */
package com.melvonor.melvonor.endpoint.grades;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.grades.adapter.Data;
import com.melvonor.melvonor.endpoint.grades.adapter.GradesAdapter;
import com.melvonor.melvonor.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the grades pager: the module groups of one year. The argument "content" is the
 * year's List<Data>; an empty list (no year at all) shows the empty-state row instead.
 */
public class GradesFragment extends Fragment {

    private static final String ARG_CONTENT = "content";

    /**
     * The Bundle is stored as passed, so the caller must put the year's list under "content" for
     * the page to show grades.
     */
    public static Fragment newInstance(Bundle args) {
        GradesFragment fragment = new GradesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grades, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_grades);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // Stays null when there are no arguments or no "content" entry, which sends the page to
        // the empty branch below.
        List<Data> content = null;
        if (getArguments() != null) {
            content = (List<Data>) getArguments().getSerializable(ARG_CONTENT);
        }

        // A null list and an empty list are treated alike.
        if (content == null || content.isEmpty()) {
            // The adapter gets an empty list of its own, with the empty-state code and text in
            // place of items.
            recyclerView.setAdapter(new GradesAdapter(new ArrayList<>(), Tools.RESPONSE_NULL, getString(R.string.no_grades_gpk)));
        } else {
            recyclerView.setAdapter(new GradesAdapter(content));
        }
        return rootView;
    }
}
