/*
 * Binds the notification center entries to rows inflated from row_notification_center, one row per
 * list element in list order. The owner hands in both the list and the click listener. Each bind
 * resolves the icon and type label from the entry's type through UiWrapper, picks a bold or normal
 * title from seen, and shows the date as relative time. A click passes the bound model itself to
 * the listener.
 */
package com.melvonor.melvonor.notificationcenter.adapter;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;

import java.util.List;

/**
 * Rows of the notification center: icon and name of the update type, title, description and date.
 * Entries not seen yet have a bold title.
 */
public class NotificationCenterAdapter extends RecyclerView.Adapter<NotificationCenterAdapter.NotificationCenterViewHolder> {

    /**
     * Called with the clicked entry
     */
    public interface OnItemClickListener {
        /**
         * Receives the row's model, not its position, so the listener can read its type, tag and
         * hashCode directly.
         */
        void onItemClick(NotificationCenterModel model);
    }

    /**
     * Kept by reference and read live by getItemCount and onBindViewHolder, so changes made by the
     * owner appear only after a notify call or a new adapter.
     */
    private final List<NotificationCenterModel> notifications;
    private final OnItemClickListener listener;

    public NotificationCenterAdapter(List<NotificationCenterModel> notifications, OnItemClickListener listener) {
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public NotificationCenterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row XML's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_center, parent, false);
        return new NotificationCenterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NotificationCenterViewHolder holder, int position) {
        NotificationCenterModel model = notifications.get(position);
        UiWrapper uiWrapper = new UiWrapper();

        holder.icon.setImageResource(uiWrapper.getDrawableByType(holder.itemView.getContext(), model.getType()));
        holder.type.setText(uiWrapper.getTypeByTypeKey(holder.itemView.getContext(), model.getType()));
        holder.title.setText(model.getTitle());
        // Set in both cases because holders are recycled: a row that last showed an unseen entry
        // would otherwise keep a bold title for a seen one.
        holder.title.setTypeface(null, model.isSeen() ? Typeface.NORMAL : Typeface.BOLD);
        holder.description.setText(model.getDescription());
        // The epoch milliseconds are compared with the current time, so a date one hour back shows
        // as "1 hour ago".
        holder.date.setText(DateUtils.getRelativeTimeSpanString(model.getDate()));
        // Reset on every bind so a recycled row reports the model it shows now, not the one it was
        // first bound to.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(model));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Looks up the five child views once per created row, so binding never searches the view
     * hierarchy again.
     */
    static class NotificationCenterViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final AppCompatTextView type;
        private final AppCompatTextView title;
        private final AppCompatTextView description;
        private final AppCompatTextView date;

        NotificationCenterViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.notification_center_icon);
            type = view.findViewById(R.id.notification_center_type);
            title = view.findViewById(R.id.notification_center_title);
            description = view.findViewById(R.id.notification_center_description);
            date = view.findViewById(R.id.notification_center_date);
        }
    }
}
