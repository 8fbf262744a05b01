/*
 * Keeps the text and image views of one About row, looked up once when the holder is built, so
 * AboutAdapter can rebind recycled rows without searching the view tree again.
 */
package com.melvonor.melvonor.endpoint.about.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

public class AboutViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView content;
    private final AppCompatImageView img;

    public AboutViewHolder(View view) {
        super(view);
        // The layout must declare these ids with AppCompat view types, or the assignments throw
        // ClassCastException.
        content = view.findViewById(R.id.about_content);
        img = view.findViewById(R.id.about_img);
    }

    public AppCompatTextView getContent() {
        return content;
    }

    public AppCompatImageView getImg() {
        return img;
    }
}
