package com.melvonor.melvonor.endpoint.fcm;

import android.content.Context;

import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends the read and answer state of the stored push messages to the back end.
 */
public class SendData {

    private static final String TAG = "SendData";
    private static final String ENDPOINT_NAME = "subscribe";

    private SendData() {
    }

    /**
     * Posts {"id", "read", "answered", "response"} to "subscribe" for each stored message read or
     * answered whose state is not sent yet, then marks it sent. The requests are synchronous, so
     * this runs off the main thread (jobs 1 and 3). Logged-out users (prospect topic) post with an
     * empty id and token: asking a token without login would log out and cancel the jobs.
     *
     * @param context Current context
     */
    @SuppressWarnings("unchecked")
    public static void reSendFcm(Context context) {
        Type listType = new TypeToken<List<FcmObject>>() {
        }.getType();
        try {
            List<FcmObject> fcmObjects = (List<FcmObject>) new CacheManager(context, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), listType);
            if (fcmObjects == null) {
                return;
            }

            EndpointInterface service = new Retrofit.Builder()
                    .baseUrl(new EndpointWrapper().getUrlByEndpoint(ENDPOINT_NAME))
                    .client(new OkHttpClient.Builder().build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(EndpointInterface.class);
            boolean logged = LoginTools.isLogged(context);

            // State sent for each id, compared again below with the list as stored then.
            Map<String, JsonObject> sentStates = new HashMap<>();
            for (FcmObject fcmObject : fcmObjects) {
                if ((fcmObject.isRead() || fcmObject.isAnswered()) && !fcmObject.isSent()) {
                    JsonObject json = toJson(fcmObject);
                    Response<ResponseBody> response = service.postForm(
                            logged ? LoginTools.getLogin(context) : "",
                            logged ? LoginTools.getToken(context, ENDPOINT_NAME) : "",
                            json).execute();
                    if (response.body() != null) {
                        response.body().close();
                    }
                    if (response.isSuccessful()) {
                        sentStates.put(fcmObject.getId(), json);
                    }
                }
            }

            if (!sentStates.isEmpty()) {
                // Read again: a message received or answered during the requests must not be lost,
                // and a state changed meanwhile stays unsent.
                fcmObjects = (List<FcmObject>) new CacheManager(context, FcmWrapper.getCacheKey(), true).get(FcmWrapper.getCacheKey(), listType);
                if (fcmObjects == null) {
                    return;
                }
                for (FcmObject fcmObject : fcmObjects) {
                    if (toJson(fcmObject).equals(sentStates.get(fcmObject.getId()))) {
                        fcmObject.setSent(true);
                    }
                }
                new CacheManager(context, FcmWrapper.getCacheKey(), true).put(FcmWrapper.getCacheKey(), fcmObjects);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static JsonObject toJson(FcmObject fcmObject) {
        JsonObject json = new JsonObject();
        json.addProperty("id", fcmObject.getId());
        json.addProperty("read", fcmObject.isRead());
        json.addProperty("answered", fcmObject.isAnswered());
        json.addProperty("response", fcmObject.getResponse());
        return json;
    }
}
