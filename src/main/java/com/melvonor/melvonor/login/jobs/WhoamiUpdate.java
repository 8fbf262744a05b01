/*
 * Fetches the signed-in user's profile from the whoami endpoint and copies it into stored
 * preferences and messaging topic subscriptions. The request is signed with an HMAC built from the
 * stored password and login and is sent asynchronously. Its callback either saves every field or,
 * on a 401, logs the user out.
 */
package com.melvonor.melvonor.login.jobs;

import android.content.Context;
import android.content.ContextWrapper;

import com.melvonor.melvonor.login.endpoint.Login;
import com.melvonor.melvonor.login.endpoint.LoginModel;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WhoamiUpdate extends ContextWrapper {
    private static final String TAG = "WhoamiUpdate";
    private final static Integer ID = 2;

    public WhoamiUpdate(Context context) {
        super(context);
    }


    public void updateWhoAmI() {
        EndpointWrapper endpointWrapper = new EndpointWrapper();
        // The empty endpoint name yields the base URL against which Retrofit resolves the relative
        // whoami path.
        String url = endpointWrapper.getUrlByEndpoint("");

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Login loginService = retrofit.create(Login.class);

        // Signs with the stored password as key, unlike getToken, which uses the stored session
        // token; the same login is sent as the id header.
        String token = LoginTools.createHmac(getApplicationContext(), LoginTools.getPass(getApplicationContext()), "whoami", LoginTools.getLogin(getApplicationContext()));
        String id = LoginTools.getLogin(getApplicationContext());
        String timeStamp = LoginTools.getTimestampMethod();

        // The URL header is the whoami endpoint's URL with "whoami" appended, which is separate
        // from the request path itself.
        Call<LoginModel> call = loginService.getLogin(id, token, timeStamp, endpointWrapper.getUrlByEndpoint("whoami") + "whoami");
        // enqueue returns at once, and the callback runs later, after this method has finished.
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                if (response.isSuccessful()) {
                    String firstName = response.body().response.firstname;
                    String lastName = response.body().response.lastname;
                    String profile = response.body().response.profile;
                    String program = response.body().response.program;
                    String picture = response.body().response.picture;
                    LoginTools.saveInfo(getApplicationContext(), firstName, lastName, profile, program, picture);
                    LoginTools.setCampus(getApplicationContext(), response.body().getResponse().getCampus());
                    LoginTools.setServerId(getApplicationContext(), response.body().getResponse().getServerId());
                    LoginTools.setSchool(getApplicationContext(), response.body().getResponse().getSchool());
                    LoginTools.setIdToken(getApplicationContext(), response.body().getResponse().getIdToken());

                    LoginTools.setUidUser(getApplicationContext(), response.body().getResponse().getUid());
                    // Old group topics are unsubscribed and removed before the new set is saved,
                    // so groups dropped on the server stop delivering messages.
                    LoginTools.deleteGroups(getApplicationContext());

                    Set<String> groups = new HashSet<>();
                    // Comparing with an empty list skips addAll when no groups came back;
                    // getGroups never returns null.
                    if (!response.body().getResponse().getGroups().equals(new ArrayList<String>())) {
                        groups.addAll(response.body().getResponse().getGroups());
                    }
                    // Every user gets the topic "all", so the saved set is never empty.
                    groups.add("all");
                    LoginTools.saveGroups(getApplicationContext(), groups);

                } else {
                    // Only a 401 logs the user out; other error codes leave the stored profile as
                    // it is.
                    if (response.code() == 401) {
                        new LoginWrapper().logout(getApplicationContext(), false);
                    }
                }
            }

            // Network failures are ignored, so the previously stored data stays in place.
            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
            }
        });
    }
}
