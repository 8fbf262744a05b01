/*
 * Shows stored push messages in a RecyclerView, backed by a list held by reference. setFcmObjects
 * swaps the whole list and redraws, while updateFcmObject writes a changed message into the
 * current list by id and redraws only that row. getItemCount never reports fewer than one row, so
 * an empty list still binds position 0, which onBindViewHolder turns into the placeholder row.
 */
package com.melvonor.melvonor.endpoint.fcm.adapter;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.fcm.FcmDialog;
import com.melvonor.melvonor.endpoint.fcm.FcmObject;
import com.melvonor.melvonor.utils.Tools;

import java.util.List;

/**
 * Rows of the stored push messages, newest first; unread ones have a bold title. A click opens the
 * message in FcmDialog. An empty list shows one "no message" row.
 */
public class FcmAdapter extends RecyclerView.Adapter<FcmAdapter.FcmViewHolder> {

    private static final String TAG = "FcmAdapter";

    /**
     * Not copied: updateFcmObject sets rows in this same list, so the caller's list changes too.
     * Must not be null.
     */
    private List<FcmObject> fcmObjects;

    /**
     * Passed to FcmDialog: true for the dashboard list, so the answer refreshes the dashboard
     */
    private final boolean self;

    public FcmAdapter(List<FcmObject> fcmObjects, boolean self) {
        this.fcmObjects = fcmObjects;
        this.self = self;
    }

    /**
     * Replaces the whole list
     */
    public void setFcmObjects(List<FcmObject> fcmObjects) {
        this.fcmObjects = fcmObjects;
        notifyDataSetChanged();
    }

    /**
     * Replaces the row holding a message with the same id
     */
    public void updateFcmObject(FcmObject fcmObject) {
        // Every row with a matching id is replaced, not only the first. Each stored id must be
        // non-null for the equals call.
        for (int i = 0; i < fcmObjects.size(); i++) {
            if (fcmObjects.get(i).getId().equals(fcmObject.getId())) {
                fcmObjects.set(i, fcmObject);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public FcmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fcm_item, parent, false);
        return new FcmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FcmViewHolder holder, int position) {
        // Reached only at position 0, through the count of one. Every property the message branch
        // sets is reset, since a recycled holder may still carry a bold title, visible lines and a
        // click listener.
        if (fcmObjects.isEmpty()) {
            holder.title.setText(R.string.fcm_no_message);
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.message.setVisibility(View.GONE);
            holder.date.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            return;
        }
        FcmObject fcmObject = fcmObjects.get(position);
        holder.title.setText(fcmObject.getTitle());
        holder.title.setTypeface(null, fcmObject.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.message.setText(fcmObject.getMessage());
        holder.message.setVisibility(View.VISIBLE);
        // Relative to now: a date 300000 ms in the past reads as 5 minutes ago in English.
        holder.date.setText(DateUtils.getRelativeTimeSpanString(fcmObject.getDate()));
        holder.date.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(v -> {
            // A null activity makes the click do nothing.
            AppCompatActivity activity = Tools.getActivity(v.getContext());
            if (activity != null) {
                FcmDialog.newInstance(fcmObject, self).show(activity.getSupportFragmentManager(), TAG);
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 messages give 1 row, and 3 messages give 3 rows.
        return Math.max(fcmObjects.size(), 1);
    }

    static class FcmViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView title;
        private final AppCompatTextView message;
        private final AppCompatTextView date;

        FcmViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.fcm_title);
            message = view.findViewById(R.id.fcm_message);
            date = view.findViewById(R.id.fcm_date);
        }
    }
}
