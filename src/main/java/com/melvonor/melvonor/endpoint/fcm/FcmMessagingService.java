package com.melvonor.melvonor.endpoint.fcm;

import android.app.PendingIntent;
import android.content.Intent;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Receives the push messages of the subscribed topics. Each one is stored first in the "FCM" list,
 * then notified on the messaging channel (a tap opens it in DialogActivity), then the dashboard is
 * refreshed.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FcmMessagingService";

    /**
     * {@inheritDoc}
     * The message data keys are the JSON names of FcmObject (id, title, message, date,
     * need_response).
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Gson gson = new Gson();
        FcmObject fcmObject = gson.fromJson(gson.toJsonTree(remoteMessage.getData()), FcmObject.class);
        if (fcmObject.getId() == null) {
            fcmObject.setId(remoteMessage.getMessageId() != null ? remoteMessage.getMessageId() : UUID.randomUUID().toString());
        }
        if (fcmObject.getDate() == 0) {
            fcmObject.setDate(System.currentTimeMillis());
        }

        // A message delivered twice is stored and notified once.
        if (storeMessage(fcmObject)) {
            sendNotification(fcmObject);
            new PublicActivityWrapper().refreshLayoutReceived(getApplicationContext());
        }
    }

    /**
     * Puts the message first in the cached list, creating the list when none is stored.
     *
     * @return false when a message with the same id is already stored or the cache fails
     */
    @SuppressWarnings("unchecked")
    private boolean storeMessage(FcmObject fcmObject) {
        Type listType = new TypeToken<List<FcmObject>>() {
        }.getType();
        try {
            List<FcmObject> fcmObjects = (List<FcmObject>) new CacheManager(this, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), listType);
            if (fcmObjects == null) {
                fcmObjects = new ArrayList<>();
            }
            for (FcmObject stored : fcmObjects) {
                if (fcmObject.getId().equals(stored.getId())) {
                    return false;
                }
            }
            fcmObjects.add(0, fcmObject);
            new CacheManager(this, FcmWrapper.getCacheKey(), true).put(FcmWrapper.getCacheKey(), fcmObjects);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One notification per message: its id and request code come from the message id.
     */
    private void sendNotification(FcmObject fcmObject) {
        int id = fcmObject.getId().hashCode();
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra(FcmWrapper.getExtraKey(), fcmObject);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        new NotificationHelper(this).sendNotification(new NotificationModel()
                .setPendingIntent(PendingIntent.getActivity(this, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setChannelId(getString(R.string.action_messaging))
                .setChannelName(getString(R.string.action_messaging))
                .setId(id)
                .setDrawable(R.drawable.ic_email_black_24dp)
                .setTitle(fcmObject.getTitle())
                .setContent(fcmObject.getMessage())
                .setObject(fcmObject)
                .setType(""));
    }
}
