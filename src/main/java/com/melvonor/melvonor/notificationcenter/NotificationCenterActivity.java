package com.melvonor.melvonor.notificationcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.notificationcenter.adapter.NotificationCenterAdapter;
import com.melvonor.melvonor.notificationcenter.adapter.NotificationCenterModel;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.DialogActivityWrapper;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the last grades and planning updates (newest first, as GradesUpdate and PlanningUpdate
 * store them). A click marks the entry seen and shows its update dialog again.
 */
public class NotificationCenterActivity extends AppCompatActivity {

    private static final String TAG = "NotificationCenter";
    private static final String NOTIFICATION_CENTER = "notification_center";

    private RecyclerView recyclerView;
    private AppCompatTextView emptyView;

    /**
     * Stored entries, or an empty list when nothing is stored or the read fails
     */
    @SuppressWarnings("unchecked")
    private static List<NotificationCenterModel> getNotifications(Context context) {
        Type listType = new TypeToken<List<NotificationCenterModel>>() {
        }.getType();
        List<NotificationCenterModel> notifications = null;
        try {
            notifications = (List<NotificationCenterModel>) new CacheManager(context, NOTIFICATION_CENTER, true).get(NOTIFICATION_CENTER, listType);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return notifications == null ? new ArrayList<>() : notifications;
    }

    /**
     * Marks seen the stored entry whose hashCode is id; an unknown id changes nothing.
     *
     * @param context Current context
     * @param id      hashCode of the entry, as returned when it was stored
     */
    public static void updateSeenNotificationObject(Context context, int id) {
        List<NotificationCenterModel> notifications = getNotifications(context);
        for (NotificationCenterModel notification : notifications) {
            if (notification.hashCode() == id && !notification.isSeen()) {
                notification.setSeen(true);
                try {
                    new CacheManager(context, NOTIFICATION_CENTER, true)
                            .put(NOTIFICATION_CENTER, notifications, new TypeToken<ArrayList<NotificationCenterModel>>() {
                            }.getType(), true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);

        Toolbar toolbar = findViewById(R.id.notification_center_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.notification_center);

        recyclerView = findViewById(R.id.notification_center_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = findViewById(R.id.notification_center_empty);
    }

    /**
     * Reloads the list each time the screen comes back, so seen states are current.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAdapter();
    }

    private void setAdapter() {
        List<NotificationCenterModel> notifications = getNotifications(this);
        emptyView.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new NotificationCenterAdapter(notifications, model -> {
            updateSeenNotificationObject(this, model.hashCode());
            setAdapter();
            // The dialog opens over this screen; closing it dismisses only the dialog.
            new DialogActivityWrapper().notificationCenterDialog(this, model.getType(), model.getTag());
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
