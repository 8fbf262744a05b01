/*
 * Declares one operation that takes a push-message object, two flags and a response string.
 */
package com.melvonor.melvonor.utils;

import android.content.Context;

import com.melvonor.melvonor.endpoint.fcm.FcmObject;

public interface FcmWrapperInterface {

    void cacheList(Context context, FcmObject object, boolean self, boolean markReadOnly, String messageResponse);
}
