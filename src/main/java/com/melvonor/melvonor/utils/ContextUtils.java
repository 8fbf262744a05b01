package com.melvonor.melvonor.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Context helpers.
 */
public class ContextUtils extends ContextWrapper {

    private static final String PREF_DEVICE = "device";
    private static final String PREF_UUID = "uuid";

    public ContextUtils(Context base) {
        super(base);
    }

    /**
     * The app's own device id: a random UUID made on first use and kept for the install.
     */
    public String getUuid() {
        SharedPreferences preferences = getSharedPreferences(PREF_DEVICE, Context.MODE_PRIVATE);
        String uuid = preferences.getString(PREF_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UUID, uuid).apply();
        }
        return uuid;
    }
}
