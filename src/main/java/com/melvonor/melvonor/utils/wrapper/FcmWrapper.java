package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.PlaceholderFragment;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.fcm.FcmEndpoint;
import com.melvonor.melvonor.endpoint.fcm.FcmObject;
import com.melvonor.melvonor.endpoint.fcm.dashboard.FcmDashboardEndpoint;
import com.melvonor.melvonor.utils.FcmWrapperInterface;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The extra key "fcm" and the cache key "FCM" differ only in case and cannot be swapped.
 */
public class FcmWrapper implements FcmWrapperInterface {
    private static final String EXTRA_KEY_FCM = "fcm";
    private static final String CACHE_KEY_FCM = "FCM";

    public static String getExtraKey() {
        return EXTRA_KEY_FCM;
    }

    public static String getCacheKey() {
        return CACHE_KEY_FCM;
    }

    //update the cached copy of the FcmObject and notify the matching endpoint
    @Override
    @SuppressWarnings("unchecked")
    public void cacheList(Context context, FcmObject object, boolean self, boolean markReadOnly, String messageResponse) {
        Type listType = new TypeToken<List<FcmObject>>() {
        }.getType();
        try {
            // If the cache holds no list, the loop throws NullPointerException. The catch below
            // absorbs it, so nothing is written or notified.
            List<FcmObject> fcmObjects = (List<FcmObject>) new CacheManager(context, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), listType);
            for (FcmObject cached : fcmObjects) {
                // Entries match by id. With markReadOnly only read is set; otherwise the response
                // is stored and the entry is marked answered and read.
                if (cached.getId().equals(object.getId())) {
                    if (markReadOnly){
                        cached.setRead(true);
                    }else {
                        cached.setResponse(messageResponse);
                        cached.setAnswered(true);
                        cached.setRead(true);
                    }
                    // The dashboard is handed the cached entry rather than the caller's object.
                    // Without a match, it gets the caller's object.
                    object = cached;
                }
            }
            //put list in cache
            new CacheManager(context, FcmWrapper.getCacheKey(), true).put(FcmWrapper.getCacheKey(), fcmObjects);
            //get update list
            fcmObjects = (List<FcmObject>) new CacheManager(context, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), listType);

            //if self, update also the item of FcmDashboardFragment
            if (self) {
                // Only the first FcmDashboardEndpoint found is notified.
                for (Endpoint endpoint : PlaceholderDashboardFragment.getEndpointNotify())
                    if (endpoint instanceof FcmDashboardEndpoint) {
                        endpoint.notifyAdapter(object, context);
                        break;
                    }
            } else {
                // The list as just re-read is sent, and only when the current PlaceholderFragment
                // endpoint is an FcmEndpoint.
                if (PlaceholderFragment.getEndpointNotify() instanceof FcmEndpoint)
                    PlaceholderFragment.getEndpointNotify().notifyAdapter(fcmObjects, context);
            }
        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored messages of the previous user. FcmObject marks none as public, so the
     * whole list goes.
     */
    public void removeCachePrivateFcm(Context context) {
        CacheManager.clearAll(context, FcmWrapper.getCacheKey());
    }
}
