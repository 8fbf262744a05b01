// Replacement for the outside library com.melvonor.kevinvivor.stickyheader, which no package registry
// serves: a small working stand-in with only the members the app calls.
package com.melvonor.kevinvivor.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the outside sticky-header library (com.melvonor.kevinvivor.stickyheader), which no
 * registry serves: only the members the app calls.
 * <p>
 * Gives the header views of a list. Rows whose getHeaderId is equal share one header.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    T onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(T holder, int position);

    long getHeaderId(int position);
}
