/*
 * Plain stand-in for com.google.firebase.messaging.RemoteMessage: a push message read from the
 * extras of the MESSAGING_EVENT Intent, as the real class reads them. Only the members the app
 * calls.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    /**
     * The data payload: every String extra except the reserved ones (from, message_type,
     * collapse_key and the "google." and "gcm." keys)
     */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getMessageId() {
        String messageId = bundle.getString("google.message_id");
        return messageId != null ? messageId : bundle.getString("message_id");
    }
}
