package com.melvonor.melvonor.endpoint.planning.job;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;

/**
 * Fired by the alarm that PlanningUpdate.prepareAlarmVisio sets 10 minutes before an event with a
 * videoconference link. Extra "bundle" holds TITLE (event summary), LINKS (first videoconference
 * url) and ID (uid hashCode, also the notification id). The reminder opens the link.
 */
public class ReceiverPlanning extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) return;

        String title = bundle.getString("TITLE", "");
        String link = bundle.getString("LINKS", "");
        int id = bundle.getInt("ID");

        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        NotificationModel notificationModel = new NotificationModel()
                .setTitle(title)
                .setContent(context.getString(R.string.visio_reminder_gpk))
                .setId(id)
                .setDrawable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.drawable.ic_event_white_vector_24dp : R.drawable.ic_event_white_24dp)
                .setPendingIntent(PendingIntent.getActivity(context, id, linkIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setChannelId(context.getString(R.string.visio_channel))
                .setChannelName(context.getString(R.string.visio_channel));
        new NotificationHelper(context).sendNotification(notificationModel);
    }
}
