/*
 * Retrofit service for a GET on the relative path whoami. It sends the caller's id, token,
 * timestamp and a URL as custom headers and parses the reply into LoginModel.
 */
package com.melvonor.melvonor.login.endpoint;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface Login {
    String HEADER_ID = "X-Melvonor-Id";
    String HEADER_TIMESTAMP = "X-Melvonor-Timestamp";
    String HEADER_TOKEN = "X-Melvonor-Token";
    String HEADER_URL = "X-Melvonor-Url";


    @GET("whoami")
    Call<LoginModel>
    getLogin(@Header(HEADER_ID) String id,
             @Header(HEADER_TOKEN) String token,
             @Header(HEADER_TIMESTAMP) String timestamp,
             @Header(HEADER_URL) String url
    );
}
