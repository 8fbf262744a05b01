/*
 * Binds a list of AboutModel entries into row_about_item rows of a RecyclerView, one row per
 * entry, hiding a row's text or image when the entry has none.
 */
package com.melvonor.melvonor.endpoint.about.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;

import java.util.ArrayList;

public class AboutAdapter extends RecyclerView.Adapter<AboutViewHolder> {

    private final transient ArrayList<AboutModel> aboutModels;

    public AboutAdapter(ArrayList<AboutModel> aboutModels, Context context) {
        this.aboutModels = aboutModels;
    }

    @Override
    public AboutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_about_item, parent, false);
        return new AboutViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutViewHolder holder, int position) {
        // getContent turns null into "", so null and empty text both hide the view. Each branch
        // sets visibility because a recycled row would otherwise keep the previous entry's state.
        if (!"".equals(aboutModels.get(position).getContent())) {
            holder.getContent().setText(aboutModels.get(position).getContent());
            holder.getContent().setVisibility(View.VISIBLE);
        } else {
            holder.getContent().setVisibility(View.GONE);
        }

        // ID_NULL is 0, the same value getImg returns for a missing id, so such entries hide the
        // image instead of loading resource 0.
        if (aboutModels.get(position).getImg() != ResourcesCompat.ID_NULL) {
            holder.getImg().setImageResource(aboutModels.get(position).getImg());
            holder.getImg().setVisibility(View.VISIBLE);
        } else
            holder.getImg().setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return aboutModels.size();
    }
}
