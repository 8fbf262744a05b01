package com.melvonor.melvonor.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;

import ly.count.android.sdk.Countly;

/**
 * Creates the notification channels and posts the notifications of the app. Called from the jobs'
 * background threads as well as from the main thread.
 */
public class NotificationHelper extends ContextWrapper {

    private static final String TAG = "NotificationHelper";

    private final NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates (or renames) the channel. Channels exist only from API 26 (O).
     *
     * @param id   Channel id
     * @param name Channel name shown in the system settings
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void prepareChannel(String id, String name) {
        manager.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT));
    }

    /**
     * Posts the notification under model's id, so a later one with the same id replaces it. The
     * channel is created first when nobody prepared it (the "cgu" channel), since on API 26+ a
     * notification on a missing channel is dropped.
     *
     * @param model Content of the notification
     */
    public void sendNotification(NotificationModel model) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel(model.getChannelId()) == null) {
            prepareChannel(model.getChannelId(), model.getChannelName());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, model.getChannelId())
                .setSmallIcon(model.getDrawable())
                .setContentTitle(model.getTitle())
                .setContentText(model.getContent())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(model.getContent()))
                .setContentIntent(model.getPendingIntent())
                .setAutoCancel(true);

        manager.notify(model.getId(), builder.build());

        // Countly is initialised only by LoginActivity, so a job's process usually has it off;
        // recordEvent throws on an empty key.
        if (model.getRecordCountly() != null && !model.getRecordCountly().isEmpty()
                && new CountlyWrapper().isCountlyAvailable(getApplicationContext())) {
            Countly.sharedInstance().events().recordEvent(model.getRecordCountly());
        }
    }
}
