/*
 * Two holders share this shape: each looks up the internet_text view once, when the row view is
 * created, and hands it back through its getter so an adapter can set the row's message.
 */
package com.melvonor.melvonor.utils.network;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

/**
 * Status card of a list (layout row_internet_card_failure).
 */
public class InternetCardViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView internet;

    public InternetCardViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain a view with id internet_text, or this field is null and
        // callers of getInternet fail when they set its text.
        internet = itemView.findViewById(R.id.internet_text);
    }

    public AppCompatTextView getInternet() {
        return internet;
    }
}
