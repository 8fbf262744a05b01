/*
 * End-to-end tests of the app's background work, run on Robolectric against the loopback back-end.
 * Most tests sign in, then write an altered older copy of grades or planning into the app's HTTP
 * cache, so that a job run finds differences. The tests then check the notifications the job
 * posts, the dialogs those notifications open, and the notification centre's list. They also cover
 * the terms prompt, the Wi-Fi-only preference, the user-info job signing out on a 401, and the
 * video-call reminder alarm. Each step works on the app's shared preferences, caches and
 * notification manager, so the steps inside a test depend on their order.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvonor.melvonor.endpoint.grades.job.GradeDialog;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.endpoint.planning.job.ObjectPlanningUpdate;
import com.melvonor.melvonor.endpoint.planning.job.PlanningDialog;
import com.melvonor.melvonor.cgu.CguFragment;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.notificationcenter.NotificationCenterActivity;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.melvonor.melvonor.utils.wrapper.PlanningWrapper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BackgroundJobsTest extends PushTestBase {

    @Test
    public void syncJobNotifiesGradeAndPlanningChangesThatOpenTheirDialog() throws Exception {
        // The cached grade of FIN210 and location of ev-1001-8 now differ from the server's, so
        // job 1 is expected to post one grades notification (id 0) and one planning notification
        // (id 1).
        signInWithOlderCaches();
        runJob(1);
        DialogFragment grades = tap(0);
        assertTrue(grades instanceof GradeDialog);
        // The dialog must show the server's current grade, not the cached "10", on the line before
        // the subject name.
        assertTrue(texts(grades), texts(grades).contains("16\nFinancial Markets"));
        DialogFragment planning = tap(1);
        assertTrue(planning instanceof PlanningDialog);
        assertTrue(texts(planning), texts(planning).contains("Room A102"));
    }

    @Test
    public void syncJobOnlyAsksForNewTermsAndKeepsToWifiWhenSetSo() throws Exception {
        signInWithOlderCaches();
        // Sets the accepted terms version one below the current one, so
        // CguWrapper.isVersionChanged reports a change and the job must stop at the terms prompt.
        LoginTools.setCgu(app(), Integer.parseInt(app().getString(R.string.cgu_version)) - 1);
        runJob(1);
        // While new terms are pending, neither change notification may appear; only the terms
        // notification, id 14, is posted.
        assertTrue(notification(0) == null && notification(1) == null);
        assertEquals(app().getString(R.string.cgu_info), notification(14).extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent as the system would should start DialogActivity hosting the
        // CguFragment under the tag "CguFragment".
        notification(14).contentIntent.send();
        assertTrue(((DialogActivity) startNext()).getSupportFragmentManager().findFragmentByTag("CguFragment") instanceof CguFragment);

        LoginTools.setCgu(app(), Integer.parseInt(app().getString(R.string.cgu_version)));
        // With the terms accepted again, this preference turns on the Wi-Fi-only rule that the
        // next two runs check.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(app().getString(R.string.check_box_data), true).commit();
        // On a mobile connection the job is expected to post nothing; switching to Wi-Fi lets both
        // change notifications through.
        network(ConnectivityManager.TYPE_MOBILE);
        runJob(1);
        assertTrue("mobile data", notification(0) == null && notification(1) == null);
        network(ConnectivityManager.TYPE_WIFI);
        runJob(1);
        assertTrue("wifi", notification(0) != null && notification(1) != null);
    }

    @Test
    public void notificationCentreListsUpdatesNewestFirstAndReopensThem() throws Exception {
        PrivateActivity screen = signInWithOlderCaches();
        runJob(1);
        // Opening the planning notification marks that update as read before the centre is shown.
        tap(1);
        screen.getMenu().performIdentifierAction(R.id.nav_notification_center, 0);
        NotificationCenterActivity centre = startNext();
        RecyclerView list = centre.findViewById(R.id.notification_center_list);
        // Two entries are expected, newest first: the planning update at position 0 and the grades
        // update at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(centre.getString(R.string.planning_updated), title(list, 0).getText().toString());
        assertFalse("opened from its notification", bold(title(list, 0)));
        assertEquals(centre.getString(R.string.grades_updated_title), title(list, 1).getText().toString());
        assertTrue(bold(title(list, 1)));
        // Clicking the unread grades row should open its dialog and clear the bold title that
        // marks it as unread.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        DialogFragment grades = dialogOf(centre);
        assertTrue(grades instanceof GradeDialog);
        assertTrue(texts(grades).contains("16\nFinancial Markets"));
        assertFalse(bold(title(list, 1)));
    }

    @Test
    public void whoamiJobUpdatesTheUserAndSignsOutOn401() throws Exception {
        signIn("jdoe", "secret");
        // Stale profile values give the whoami job something to replace; the answer arrives on a
        // server thread, hence the waitUntil.
        LoginTools.saveInfo(app(), "Jo", "Doe", "student", "Old program", "");
        LoginTools.saveKnowledgebase(app(), Set.of("alumni"));
        runJob(2);
        waitUntil(() -> "John".equals(LoginTools.getFirstname(app())));
        assertEquals("Master in Management", LoginTools.getProgram(app()));
        // The groups are renewed; the knowledge bases chosen stay, so their topics can be left later.
        assertEquals("alumni", LoginTools.getKnowledgebaseStr(app()));
        // Stores credentials built from a password the back-end rejects, so the next whoami run
        // gets a 401; the test expects a sign-out and an empty job schedule.
        LoginTools.saveLoginInfo(app(), "jdoe", LoginTools.prepareLogin("old password"));
        runJob(2);
        waitUntil(() -> !LoginTools.isLogged(app()));
        assertTrue(((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().isEmpty());
    }

    @Test
    public void visioAlarmPostsItsReminder() throws Exception {
        signIn("jdoe", "secret");
        runJob(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The event starts tomorrow at 10:00 Paris time, and the alarm must fire 600000 ms (10
        // minutes) earlier, at 09:50, within a 1 s tolerance.
        long start = ZonedDateTime.of(LocalDate.now().plusDays(1), LocalTime.of(10, 0), ZoneId.of("Europe/Paris")).toInstant().toEpochMilli();
        assertEquals(start - 600000, alarm.triggerAtTime, 1000);
        alarms.fireAlarm(alarm);
        // The reminder's notification id is the hash of the event uid, so each event gets its own
        // reminder.
        waitUntil(() -> notification("ev-1001-7".hashCode()) != null);
        Notification reminder = notification("ev-1001-7".hashCode());
        assertEquals("Marketing Strategy", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("https://visio.example/j/mkt200", shadowOf(reminder.contentIntent).getSavedIntent().getDataString());
        // A second sync must leave exactly one alarm for the event rather than add a duplicate.
        runJob(1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        new LoginWrapper().logout(app(), false);
        assertTrue("cancelled on logout", alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void planningDialogShowsTheDayOfAnEventOfAnotherYear() throws Exception {
        // An event from 2020 checks that the dialog's date line includes the year and does not
        // just assume the current year.
        PlanningResponse.Event event = new Gson().fromJson("{\"summary\":\"Alumni day\",\"dtstart\":\"2020-03-10 12:00:00 +0100\",\"dtend\":\"2020-03-10 13:00:00 +0100\"}", PlanningResponse.Event.class);
        Intent intent = new Intent(app(), DialogActivity.class).putExtra(PlanningWrapper.getPlanningKey(), new ObjectPlanningUpdate(List.of(), List.of(event), List.of()));
        DialogFragment dialog = dialogOf(Robolectric.buildActivity(DialogActivity.class, intent).setup().get());
        // Builds the expected text by parsing dtstart with the server format and reformatting it
        // with the default locale, then title-casing it. In an English locale this gives "Tuesday,
        // 10 March 2020".
        String day = Tools.toTitleCase(new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH).parse(event.getDtstart())));
        assertTrue(texts(dialog), texts(dialog).contains(day));
    }

    private static void network(int type) {
        // Replaces Robolectric's active network with a connected one of the given type, which the
        // Wi-Fi-only check reads.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static boolean bold(TextView text) {
        // A view without a typeface counts as not bold; otherwise only the BOLD bit of the style
        // is checked, so BOLD_ITALIC counts as bold too.
        return text.getTypeface() != null && (text.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    private static TextView title(RecyclerView list, int position) {
        // Measuring and laying out the list makes RecyclerView bind its rows. Without that,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notification_center_title);
    }

    /** Signs in, then stores in the app's caches an older copy of its grades and planning. */
    private static PrivateActivity signInWithOlderCaches() throws Exception {
        PrivateActivity screen = signIn("jdoe", "secret");
        // Changes the first grades object whose code is FIN210 to grade "10", and the planning
        // event ev-1001-8 to location "Room B000".
        storeOlderCopy("grades", "code", "FIN210", "grade", "10");
        storeOlderCopy("planning", "uid", "ev-1001-8", "location", "Room B000");
        return screen;
    }

    /**
     * Fetches the server's current data into the app's HTTP cache as the app's own calls do, with
     * the field of the object matching key/value changed to the older value.
     */
    private static void storeOlderCopy(String name, String key, String value, String field, String older) throws Exception {
        // The URL is built the same way as the app's own request, so the app's later cached
        // lookups find this entry.
        String url = new EndpointWrapper().getUrlByEndpoint(name) + name;
        // The network interceptor rewrites the body before OkHttp writes it to the named cache, so
        // the cache holds the older copy while the server keeps the current data.
        OkHttpClient client = new OkHttpClient.Builder().cache(CacheManager.getHttpCache(app(), name))
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    JsonElement body = new JsonParser().parse(response.body().string());
                    // Fails the test if no object matched key and value, since an unchanged copy
                    // would yield no notification.
                    assertTrue(change(body, key, value, field, older));
                    return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body.toString())).build();
                }).build();
        // These headers carry the signed-in user's id and token, so the back-end answers 200 as it
        // does for the app.
        Request request = new Request.Builder().url(url).header("X-Melvonor-Id", LoginTools.getLogin(app()))
                .header("X-Melvonor-Token", LoginTools.getToken(app(), name))
                .header("X-Melvonor-Timestamp", LoginTools.getTimestampMethod()).header("X-Melvonor-Url", url).build();
        try (Response response = client.newCall(request).execute()) {
            assertEquals(200, response.code());
            // Reading the body to its end lets OkHttp finish writing the cache entry; a body
            // closed early may leave nothing cached.
            response.body().string();
        }
    }

    /**
     * Walks the JSON depth first and changes only the first object whose key has the given value.
     * For example, in [{"code":"FIN210","grade":"16"}] it sets grade to "10" and returns true at
     * once.
     */
    private static boolean change(JsonElement element, String key, String value, String field, String older) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray())
                if (change(item, key, value, field, older)) return true;
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(key) && value.equals(object.get(key).getAsString())) {
                object.addProperty(field, older);
                return true;
            }
            // When the object itself does not match, the search goes on into each member value in
            // turn and stops at the first match.
            for (String name : object.keySet())
                if (change(object.get(name), key, value, field, older)) return true;
        }
        return false;
    }
}
