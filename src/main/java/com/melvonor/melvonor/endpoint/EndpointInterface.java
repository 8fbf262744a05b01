/*
 * Declares the app's HTTP calls as a Retrofit service. A caller builds a Retrofit instance with a
 * base URL, creates this interface from it, and each method then returns a Call that is enqueued
 * or executed to send the request. Paths are relative to that base URL. Response bodies are
 * converted into the declared types by the converter on the Retrofit instance, which is Gson in
 * the categories code. Authentication travels in custom request headers filled from the method
 * arguments; the constants below hold their names, and some methods spell the same names as
 * literals.
 */
package com.melvonor.melvonor.endpoint;

import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.endpoint.events.EventsEndpoint;
import com.melvonor.melvonor.endpoint.facebook.FacebookEndpoint;
import com.melvonor.melvonor.endpoint.grades.GradesEndpoint;
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint;
import com.melvonor.melvonor.endpoint.jobteaser.JobteaserEndpoint;
import com.melvonor.melvonor.endpoint.news.NewsEndpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.studentcard.adapter.model.StudentCardResponse;
import com.melvonor.melvonor.endpoint.twitter.TwitterEndpoint;
import com.melvonor.melvonor.endpoint.webviews.adapter.WebviewsResponse;
import com.melvonor.melvonor.endpoint.youtube.YoutubeEndpoint;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface EndpointInterface {

    //HEADERS
    String HEADER_TOKEN = "X-Melvonor-Token";
    String HEADER_PROFILES_ID = "X-Melvonor-ProfilesID";
    String HEADER_ID = "X-Melvonor-Id";
    String HEADER_TIMESTAMP = "X-Melvonor-Timestamp";
    String HEADER_URL = "X-Melvonor-Url";
    /**
     * Unlike the bare names above, each of these strings joins a header name, a colon and a brace
     * placeholder in one value.
     */
    String HEADER_SERVERID = "X-Melvonor-ServerId:{serverId}";
    String HEADER_SCHOOL = "X-Melvonor-School:{school}";
    String HEADER_CAMPUS = "X-Melvonor-Campus:{campus}";

    /**
     * getEvents and getNews request the same news path and differ only in the Gson target type, so
     * one response body is read as either model.
     */
    @GET("news")
    Call<EventsEndpoint> getEvents(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);

    @GET("news")
    Call<NewsEndpoint> getNews(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);


    @GET("facebook")
    Call<FacebookEndpoint> getFacebookPosts(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);

    @GET("twitter")
    Call<TwitterEndpoint> getTwitterPosts(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);

    @GET("youtube")
    Call<YoutubeEndpoint> getYoutubeVideos(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);


    /**
     * Events and offers come from different paths but are both parsed into JobteaserEndpoint.
     */
    @GET("career/events")
    Call<JobteaserEndpoint> getJobEvents(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);

    @GET("career/offers")
    Call<JobteaserEndpoint> getJobOffers(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token);


    /**
     * The body is serialized from the JsonObject as given, and the reply stays a raw ResponseBody,
     * so the caller reads and closes it itself.
     */
    @POST("subscribe")
    Call<ResponseBody> postForm(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token, @Body JsonObject json);

    //Category
    @GET("knowledgebase")
    Call<List<CategoriesResponse>> getCategories(@Header("X-Melvonor-Token") String token);
    /**
     * Same knowledgebase path as getCategories with an added profiles header; the literal names
     * equal HEADER_TOKEN and HEADER_PROFILES_ID. CategoriesEndpoint sends an empty profiles value
     * for logged-in users.
     */
    @GET("knowledgebase")
    Call<List<CategoriesResponse>> getCategoriesV3(@Header("X-Melvonor-Token") String token, @Header("X-Melvonor-ProfilesID") String profilesID);

    //WebView
    @GET("webviews")
    Call<List<WebviewsResponse>> getWebviews(@Header("X-Melvonor-IdToken") String token);

    //STUDENT CARD
    @GET("idcard/generate")
    Call<StudentCardResponse> getStudentCardGenerate(@Header(HEADER_ID) String id, @Header("X-Melvonor-Token") String token, @Header("X-Melvonor-Timestamp") String timestamp, @Header("X-Melvonor-Url") String url);

    //PLANNING
    @GET("planning")
    Call<PlanningEndpoint> getPlanning(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token, @Header(HEADER_TIMESTAMP) String timestamp, @Header(HEADER_URL) String url);

    //GRADES
    @GET("grades")
    Call<GradesEndpoint> getGrades(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token, @Header(HEADER_TIMESTAMP) String timestamp, @Header(HEADER_URL) String url);

    //HEADER WHOAMI
    @GET("whoami")
    Call<HeaderWhoamiEndpoint> getWhoami(@Header(HEADER_ID) String id, @Header(HEADER_TOKEN) String token, @Header(HEADER_TIMESTAMP) String timestamp, @Header(HEADER_URL) String url);
}
