/*
 * Plain stand-in for com.google.firebase.messaging.FirebaseMessagingService. Without Google Play
 * services nothing delivers pushes; here a message is delivered the way the system does it, by
 * starting the service with an Intent of action com.google.firebase.MESSAGING_EVENT whose extras
 * are the message (data keys, "google.message_id"), e.g. from a test through Robolectric's
 * ServiceController.startCommand. Unlike the real service, onMessageReceived runs on the calling
 * (main) thread.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Called with each message received
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
