/*
 * Same as the card holder. It keeps the row's internet_text view, found once at creation, so the
 * adapter can fill it when it binds the row.
 */
package com.melvonor.melvonor.utils.network;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/**
 * Message row of a list (layout row_internet_failure).
 */
public class InternetViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView internet;

    public InternetViewHolder(View itemView) {
        super(itemView);
        // The lookup depends on the row layout having an internet_text view; a layout without one
        // leaves the field null.
        internet = itemView.findViewById(R.id.internet_text);
    }

    public AppCompatTextView getInternet() {
        return internet;
    }
}
