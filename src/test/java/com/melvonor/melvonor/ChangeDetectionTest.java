/*
 * Drives the grade and planning comparisons directly. seed rewrites the server's answer into the
 * app's HTTP cache, and runGradesJob or runPlanningJob hands that cached answer to the update
 * class as the older state. payload then reads the update object from the single notification: id
 * 0 holds grades, id 1 holds planning. A last test checks that opening the dashboard or the grades
 * screen runs the same comparison and posts the same notifications.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.android.material.navigation.NavigationView;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.grades.GradesEndpoint;
import com.melvonor.melvonor.endpoint.grades.adapter.Content;
import com.melvonor.melvonor.endpoint.grades.job.GradesUpdate;
import com.melvonor.melvonor.endpoint.grades.job.ObjectGradeUpdate;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.job.ObjectPlanningUpdate;
import com.melvonor.melvonor.endpoint.planning.job.PlanningUpdate;
import com.melvonor.melvonor.utils.cache.CacheManager;

import org.junit.Test;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The background comparisons, run as JobsService runs them: the app's HTTP cache holds an older
 * copy of the server's answer (or the same), and the job fetches the server's current data.
 */
public class ChangeDetectionTest extends AppTestBase {

    @Test
    public void gradesNotifyChangedGradesAndNewSubjectsAndModulesOnce() throws IOException {
        // The edits below expect server grades with at least two years, each holding module groups
        // under "data".
        signIn("jdoe", "secret");
        // An older copy: a grade since removed, a subject and a module not yet published, a grade since changed.
        seed("grades", older -> {
            JsonArray years = older.getAsJsonArray("response");
            // AUD100 exists only in the cached copy; the assertions expect removed grades not to
            // be reported.
            JsonObject removed = new JsonObject();
            removed.addProperty("code", "AUD100");
            removed.addProperty("subject", "Auditing");
            removed.addProperty("grade", "11");
            group(years.get(0), 0).add(removed);
            // Dropping this cached item makes LAN120 look newly published.
            group(years.get(0), 1).remove(1);
            // A cached grade of "10" against the server's "14.25" makes DAT220 an updated grade.
            group(years.get(1), 1).get(1).getAsJsonObject().addProperty("grade", "10");
            // Removing the second year's first module from the cache makes "Finance" a new module.
            years.get(1).getAsJsonObject().getAsJsonArray("data").remove(0);
        });
        runGradesJob();
        ObjectGradeUpdate update = payload(0, "grades");
        assertEquals(List.of(), update.yearAdded);
        assertEquals(List.of("Finance"), update.moduleAdded);
        assertEquals(List.of("LAN120"), codes(update.contentAdded));
        assertEquals(List.of("DAT220"), codes(update.contentUpdated));
        assertEquals("14.25", update.contentUpdated.get(0).getGrade());

        // The job stored what it fetched: the next run finds nothing new.
        runGradesJob();
        // The first run replaced the cache with the fetched data, so comparing again finds no
        // difference and posts nothing.
        assertEquals(0, notifications().size());

        // An older copy without the first year: that year is new and the next one is still compared.
        seed("grades", older -> {
            group(older.getAsJsonArray("response").get(1), 1).get(1).getAsJsonObject().addProperty("grade", "10");
            // The grade is changed before the first year is removed, because the removal shifts
            // the second year to index 0.
            older.getAsJsonArray("response").remove(0);
        });
        runGradesJob();
        update = payload(0, "grades");
        assertEquals(List.of("2025-2026"), update.yearAdded);
        assertEquals(List.of("DAT220"), codes(update.contentUpdated));
    }

    @Test
    public void planningNotifiesChangesOfComingEventsWithinTheWindowOnce() throws IOException {
        signIn("jdoe", "secret");
        // Waits until the sign-in's own planning fetch has filled the cache, before seed replaces
        // that entry.
        waitUntil(() -> !PlanningEndpoint.getCache(app(), url("planning")).getResponse().getEvents().isEmpty());
        seed("planning", older -> {
            JsonArray events = older.getAsJsonObject("response").getAsJsonArray("events");
            // Walks backwards so that removing index i does not shift entries not yet visited.
            for (int i = events.size() - 1; i >= 0; i--) {
                JsonObject event = events.get(i).getAsJsonObject();
                String uid = event.get("uid").getAsString();
                if (uid.equals("ev-1001-7") || uid.equals("ev-1001-1")) event.addProperty("location", "Room Z9");
                // ev-1001-8 missing from the cache should be reported as an added event,
                // "Financial Markets".
                if (uid.equals("ev-1001-8")) events.remove(i);
            }
            // Events two days ahead that exist only in the cache count as deleted. Those one day
            // back or thirty days ahead lie outside the compared window and must not be reported.
            events.add(event("gone-1", "Guest lecture", 2));
            // An event of the same day whose end does not parse is not listed.
            events.add(event("gone-4", "Open day", 2));
            events.get(events.size() - 1).getAsJsonObject().addProperty("dtend", "");
            events.add(event("gone-2", "Past seminar", -1));
            events.add(event("gone-3", "Far fair", 30));
        });
        runPlanningJob();
        ObjectPlanningUpdate update = payload(1, "planning");
        // Both ev-1001-7 and ev-1001-1 had their location changed, yet only "Marketing Strategy"
        // is expected among the updates.
        assertEquals(List.of("Marketing Strategy"), summaries(update.shortedEventUpdateByDateList));
        assertEquals(List.of("Financial Markets"), summaries(update.shortedEventAddByDateList));
        assertEquals(List.of("Guest lecture"), summaries(update.shortedEventDeletedByDateList));

        runPlanningJob();
        assertEquals(0, notifications().size());

        // A cached answer without state is not compared.
        seed("planning", older -> {
            // An empty state marks the cached answer as not comparable, so even the removed event
            // produces no notification.
            older.addProperty("state", "");
            older.getAsJsonObject("response").getAsJsonArray("events").remove(0);
        });
        runPlanningJob();
        assertEquals(0, notifications().size());
    }

    @Test
    public void screensCompareTheServerAnswerWithTheCachedCopyOnDisplay() throws IOException {
        signIn("jdoe", "secret");
        waitUntil(() -> !PlanningEndpoint.getCache(app(), url("planning")).getResponse().getEvents().isEmpty());
        // Removes the event at index 7 from the cached planning and lowers the first grade to "9".
        seed("planning", older -> older.getAsJsonObject("response").getAsJsonArray("events").remove(7));
        seed("grades", older -> group(older.getAsJsonArray("response").get(0), 0).get(0).getAsJsonObject().addProperty("grade", "9"));
        PrivateActivity screen = launch();
        // Opening the app should compare the fresh planning against the cache and post one
        // planning notification.
        waitUntil(() -> DashboardTest.settled() && notifications().size() == 1);
        assertEquals(List.of("Financial Markets"), summaries(((ObjectPlanningUpdate) payload(1, "planning")).shortedEventAddByDateList));

        // Clears the planning notification so the grades screen's notification is the only one
        // present.
        app().getSystemService(NotificationManager.class).cancelAll();
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_grades, 0);
        waitUntil(() -> DashboardTest.settled() && notifications().size() == 1);
        assertEquals(List.of("FIN101"), codes(((ObjectGradeUpdate) payload(0, "grades")).contentUpdated));
    }

    private static void runGradesJob() {
        // Cancels earlier notifications because payload requires exactly one posted notification.
        app().getSystemService(NotificationManager.class).cancelAll();
        new GradesUpdate(app()).notifyGradesChange(GradesEndpoint.getCache(app(), url("grades")).getResponse());
    }

    private static void runPlanningJob() {
        app().getSystemService(NotificationManager.class).cancelAll();
        new PlanningUpdate(app()).notifyPlanningChange(PlanningEndpoint.getCache(app(), url("planning")));
    }

    private static HttpUrl url(String call) {
        // Uses the same base URL as the app, so the cache lookup keys on the app's own request
        // URL.
        return HttpUrl.parse(System.getProperty("melvonor.api.url") + call);
    }

    /**
     * Fetches the server's answer through the app's own request and stores it, changed by older,
     * in the app's HTTP cache named call, as OkHttp stores an answer.
     */
    private static void seed(String call, Consumer<JsonObject> older) throws IOException {
        // The interceptor works like the one in BackgroundJobsTest: it hands the parsed body to
        // older and caches the edited result.
        OkHttpClient client = new OkHttpClient.Builder().cache(CacheManager.getHttpCache(app(), call))
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    okhttp3.MediaType type = response.body().contentType();
                    JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                    older.accept(body);
                    // Content-Length is dropped because the edited body's length no longer matches
                    // the original header.
                    return response.newBuilder().removeHeader("Content-Length").body(ResponseBody.create(type, body.toString())).build();
                }).build();
        EndpointInterface service = new Retrofit.Builder().baseUrl(System.getProperty("melvonor.api.url")).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(EndpointInterface.class);
        // Uses the app's EndpointInterface and endpoint classes so the request, and thus the cache
        // entry, matches the app's. Gson reads the whole body, which completes the cache write.
        assertTrue((call.equals("grades") ? new GradesEndpoint().get(app(), service) : new PlanningEndpoint().get(app(), service)).execute().isSuccessful());
    }

    private static JsonArray group(JsonElement year, int index) {
        // Returns the item list of the index-th group of a year: year.data[index].data.
        return year.getAsJsonObject().getAsJsonArray("data").get(index).getAsJsonObject().getAsJsonArray("data");
    }

    private static JsonObject event(String uid, String summary, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);
        // The start is shifted by whole days from now, so negative values give past events; the
        // end is one hour after the start, in the JVM's default zone.
        long start = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(days);
        JsonObject event = new JsonObject();
        event.addProperty("uid", uid);
        event.addProperty("summary", summary);
        event.addProperty("dtstart", format.format(new Date(start)));
        event.addProperty("dtend", format.format(new Date(start + TimeUnit.HOURS.toMillis(1))));
        event.addProperty("timezone", "Europe/Paris");
        event.add("links", new JsonObject());
        return event;
    }

    private static List<Notification> notifications() {
        return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The update object that the only notification, of the given id, opens. */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T payload(int id, String key) {
        assertEquals(1, notifications().size());
        // The serializable extra under key in the notification's saved intent is the update object
        // the dialog opens.
        return (T) shadowOf(shadowOf(app().getSystemService(NotificationManager.class)).getNotification(id).contentIntent).getSavedIntent().getSerializableExtra(key);
    }

    private static List<String> codes(List<Content> contents) {
        List<String> codes = new ArrayList<>();
        for (Content content : contents) codes.add(content.getCode());
        return codes;
    }

    private static List<String> summaries(List<ObjectPlanningUpdate.ShortedEventByDate> days) {
        List<String> summaries = new ArrayList<>();
        // Flattens the summaries of each day in list order, so the assertions compare one plain
        // list.
        for (ObjectPlanningUpdate.ShortedEventByDate day : days) summaries.addAll(day.summary);
        return summaries;
    }
}
