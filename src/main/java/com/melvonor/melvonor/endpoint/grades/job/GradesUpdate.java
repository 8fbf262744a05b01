/*
 * Finds what changed in a user's grades by comparing a cached list of yearly grade responses with
 * fresh data from the server, and posts a notification when anything differs.
 * notifyGradesChange(cache) fetches grades synchronously and hands the body to the two-argument
 * overload. That overload sorts both sides and walks them as ordered lists on three nested levels:
 * years, then groups, then grades matched by code. Results collect in four instance lists that the
 * parse methods share. If any list has an entry, the lists are packed into an ObjectGradeUpdate,
 * saved to the notification center cache and sent through NotificationHelper.
 */
package com.melvonor.melvonor.endpoint.grades.job;

import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.grades.GradesEndpoint;
import com.melvonor.melvonor.endpoint.grades.adapter.Content;
import com.melvonor.melvonor.endpoint.grades.adapter.Data;
import com.melvonor.melvonor.endpoint.grades.adapter.GradesResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.notificationcenter.adapter.NotificationCenterModel;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.GradesWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GradesUpdate extends ContextWrapper {

    private static final String TAG = "GradesUpdate";

    /**
     * Used both as the PendingIntent request code and as the notification id, so every grade
     * notification uses the same values. With FLAG_UPDATE_CURRENT, the newest extras replace those
     * of an earlier pending intent for the same activity.
     */
    private static final Integer ID = 0;

    /**
     * Set by the two-argument notifyGradesChange before parsing; the parse methods read it as the
     * previous state, and responses as the current one.
     */
    private List<GradesResponse> cache;

    private List<GradesResponse> responses;

    /**
     * These lists start empty only in the constructor and are never cleared. They are handed by
     * reference to ObjectGradeUpdate, so a second comparison on the same instance adds to the
     * first one's results.
     */
    List<String> yearAdded;
    List<String> moduleAdded;
    List<Content> contentAdded;
    List<Content> contentUpdated;

    /**
     * Orders used by sortAll: years and groups are sorted by the same key the parse walk later
     * matches on, and grades are sorted by subject.
     */
    private Comparator<? super Content> contentSorter = (o1, o2) -> o1.getSubject().compareTo(o2.getSubject());
    private Comparator<? super Data> dataSorter = (o1, o2) -> o1.getGroup().compareTo(o2.getGroup());
    private Comparator<? super GradesResponse> gradesSorter = (o1, o2) -> o1.getYear().compareTo(o2.getYear());

    public GradesUpdate(Context context) {
        super(context);
        yearAdded = new ArrayList<>();
        moduleAdded = new ArrayList<>();
        contentAdded = new ArrayList<>();
        contentUpdated = new ArrayList<>();
    }

    public void notifyGradesChange(List<GradesResponse> cache) {
        // One base URL from the wrapper serves as the Retrofit base and, with "grades" appended,
        // as the last request argument.
        EndpointWrapper wrapper = new EndpointWrapper();

        String baseUrl = wrapper.getUrlByEndpoint("grades");
        OkHttpClient client = NetworkUtils.clientJobs(getApplicationContext(), "grades");
        EndpointInterface endpoint = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(EndpointInterface.class);
        Call<GradesEndpoint> gradesCall = endpoint.getGrades(LoginTools.getLogin(this), LoginTools.getToken(this, "grades"), LoginTools.getTimestampMethod(), wrapper.getUrlByEndpoint("grades") + "grades");
        try {
            // execute blocks the calling thread until the server answers, so this method has to
            // run off the Android main thread, where network calls are rejected.
            Response<GradesEndpoint> response = gradesCall.execute();
            if (response.isSuccessful()) {
                // An empty cache means there is no earlier state, so nothing is compared or
                // notified.
                if (!cache.isEmpty()) {
                    notifyGradesChange(cache, response.body());
                }
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void notifyGradesChange(List<GradesResponse> cache, GradesEndpoint gradesEndpoint) {
        this.responses = gradesEndpoint.getResponse();
        this.cache = cache;
        // Sorting must come first because the parse walk assumes both lists follow the same order.
        if (!cache.isEmpty()) {
            sortAll();
            parseResponse(0, 0);
        }

        // A notification goes out only if at least one of the four lists has an entry.
        if(!yearAdded.isEmpty() || !moduleAdded.isEmpty() || !contentAdded.isEmpty() || !contentUpdated.isEmpty()) {
            ObjectGradeUpdate object = new ObjectGradeUpdate(yearAdded, moduleAdded, contentAdded, contentUpdated);
            new NotificationHelper(this).sendNotification(prepareNotificationGrades(object));
        }
    }

    /**
     * Sorts in place at every level, so the caller's cache list and the response body objects are
     * reordered too.
     */
    private void sortAll() {
        Collections.sort(responses, gradesSorter);
        Collections.sort(cache, gradesSorter);
        for (GradesResponse response : responses) {
            Collections.sort(response.getData(), dataSorter);
            for (Data data : response.getData()) {
                Collections.sort(data.getContent(), contentSorter);
            }
        }
        for (GradesResponse cachedYear : cache) {
            Collections.sort(cachedYear.getData(), dataSorter);
            for (Data datum : cachedYear.getData()) {
                Collections.sort(datum.getContent(), contentSorter);
            }
        }
    }

    /**
     * Walks the two year-sorted lists one year at a time. shiftId counts the response years from
     * responseId before the cached year is met; they are recorded as added and the modules of the
     * matching year are compared. A cached year the server no longer sends is passed over. Once the
     * cache runs out, every remaining response year is added. Example: cache [A, C] and responses
     * [A, B, C, D] compare A with A, add B, compare C with C, then add D. Recursion depth grows
     * with the list length.
     */
    private void parseResponse(int cacheId, int responseId) {
        if (cacheId < cache.size() && responseId < responses.size()) {
            int shiftId = 0;
            // shiftId stops at the first response year equal to the cached year, or at the end of
            // the list if there is none.
            while (responses.size() > responseId + shiftId && !cache.get(cacheId).getYear().equals(responses.get(responseId + shiftId).getYear())) {
                shiftId++;
            }
            // No match remains: this cached year is skipped, and the same response position is
            // tried against the next cached year.
            if (responseId + shiftId == responses.size()) {
                parseResponse(cacheId + 1, responseId);
                return;
            }
            for (GradesResponse response : responses.subList(responseId, responseId + shiftId)) {
                yearAdded.add(response.getYear());
            }
            parseDatum(cache.get(cacheId).getData(), 0, responses.get(responseId + shiftId).getData(), 0);
            parseResponse(cacheId + 1, responseId + 1 + shiftId);
        } else if (responseId < responses.size()) {
            // Both branches yield the years from responseId to the end, whether that is one year
            // or several.
            List<GradesResponse> sublist = responseId == responses.size() - 1 ? Collections.singletonList(responses.get(responseId)) : responses.subList(responseId, responses.size());
            for (GradesResponse response : sublist) {
                yearAdded.add(response.getYear());
            }
        }
    }

    /**
     * The same walk over the groups of one year. Unmatched response groups go to moduleAdded, and
     * matching groups are compared grade by grade.
     */
    private void parseDatum(List<Data> cache, int cacheId, List<Data> responses, int responseId) {
        if (cacheId < cache.size() && responseId < responses.size()) {
            int shiftId = 0;
            // Same shift search as for years, keyed on group name.
            while (responses.size() > responseId + shiftId && !cache.get(cacheId).getGroup().equals(responses.get(responseId + shiftId).getGroup())) {
                shiftId++;
            }
            if (responseId + shiftId == responses.size()) {
                parseDatum(cache, cacheId + 1, responses, responseId);
                return;
            }
            for (Data response : responses.subList(responseId, responseId + shiftId)) {
                moduleAdded.add(response.getGroup());
            }
            // A matched group hands its grade lists to parseData, starting from the first entry on
            // each side.
            parseData(cache.get(cacheId).getContent(), 0, responses.get(responseId + shiftId).getContent(), 0);
            parseDatum(cache, cacheId + 1, responses, responseId + 1 + shiftId);
        } else if (responseId < responses.size()) {
            // With the cached groups used up, every remaining response group is recorded as added.
            List<Data> sublist = responseId == responses.size() - 1 ? Collections.singletonList(responses.get(responseId)) : responses.subList(responseId, responses.size());
            for (Data response : sublist) {
                moduleAdded.add(response.getGroup());
            }
        }
    }

    /**
     * Grades are matched by code, not by subject. From the current position, response entries
     * whose code differs from the cached entry are recorded as added when the same code is found
     * further on; a cached code no longer sent is passed over. A matching code with a different
     * grade is recorded as updated. Example: cache [X graded 10] and response [W, X graded 12]
     * give W as added and X as updated.
     */
    private void parseData(List<Content> cache, int cacheId, List<Content> response, int responseId) {
        if (cacheId < cache.size() && responseId < response.size()) {
            int shiftId = 0;
            while (response.size() > responseId + shiftId && !cache.get(cacheId).getCode().equals(response.get(responseId + shiftId).getCode())) {
                shiftId++;
            }
            if (responseId + shiftId == response.size()) {
                parseData(cache, cacheId + 1, response, responseId);
                return;
            }
            // Entries passed over before the match count as new grades. For example, responseId 0
            // with shiftId 2 adds entries 0 and 1.
            contentAdded.addAll(response.subList(responseId, responseId + shiftId));
            // Only the grade string is compared, so a change in comment or status alone is not
            // recorded.
            if (!cache.get(cacheId).getGrade().equals(response.get(responseId + shiftId).getGrade())) {
                contentUpdated.add(response.get(responseId + shiftId));
            }
            parseData(cache, cacheId + 1, response, responseId + 1 + shiftId);
        } else if (responseId < response.size()) {
            // After the cache is used up, every response entry from responseId to the end is new.
            List<Content> sublist = responseId == response.size() - 1 ? Collections.singletonList(response.get(responseId)) : response.subList(responseId, response.size());
            for (Content content : sublist) {
                contentAdded.add(content);
            }
        }
    }

    /**
     * Keeps a history of grade notifications: reads the stored list, puts the new entry first,
     * trims the list to 30 and writes it back. Each entry's tag holds the update object as JSON,
     * so it can be shown again later.
     */
    private void setForNotificationCenter(ObjectGradeUpdate object, String title, String description) {
        Type type = new TypeToken<List<NotificationCenterModel>>() {
        }.getType();

        ArrayList<NotificationCenterModel> notifications = null;

        try {
            CacheManager cacheManager = new CacheManager(getApplicationContext(), "notification_center", true);
            notifications = (ArrayList<NotificationCenterModel>) cacheManager.get("notification_center", type);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed read leaves notifications null, so a new list is started and the write below
        // replaces whatever was stored with just this entry.
        if (notifications == null) {
            notifications = new ArrayList<>();
        }

        notifications.add(0, new NotificationCenterModel()
                .setType(GradesWrapper.getGradesKey())
                .setDate(Calendar.getInstance().getTimeInMillis())
                .setTitle(title)
                .setDescription(description)
                .setTag(new Gson().toJson(object)));
        try {
            // Example: with 30 stored entries, the new one makes 31, and the oldest, now last, is
            // dropped by the subList.
            new CacheManager(getApplicationContext(), "notification_center", true)
                    .put("notification_center", notifications.subList(0, Math.min(notifications.size(), 30)), new TypeToken<ArrayList<NotificationCenterModel>>() {
                    }.getType(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the notification opens DialogActivity with the update object stored under the grades
     * key. NEW_TASK is needed because this context is not an activity; SINGLE_TOP with CLEAR_TOP
     * reuses a DialogActivity already at the top instead of stacking another.
     */
    private NotificationModel prepareNotificationGrades(ObjectGradeUpdate object) {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra(GradesWrapper.getGradesKey(), object);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_IMMUTABLE is required for pending intents on Android 12 and newer;
        // FLAG_UPDATE_CURRENT puts this update's extras into any matching existing pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(this, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationModel notificationModel = new NotificationModel();

        notificationModel.setId(ID);
        notificationModel.setObject(object);
        String title = getString(R.string.grades_updated_title);
        notificationModel.setTitle(title);
        String content = getString(R.string.grades_updated_message);
        notificationModel.setContent(content);
        // The vector icon is used from Android 7.0 (N) up, the bitmap icon below that.
        notificationModel.setDrawable(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? R.drawable.ic_school_white_vector_24dp : R.drawable.ic_school_white_24dp);
        notificationModel.setPendingIntent(pIntent);
        notificationModel.setType("");
        notificationModel.setChannelId(getString(R.string.action_grades));
        notificationModel.setChannelName(getString(R.string.action_grades));
        notificationModel.setRecordCountly(getString(R.string.countly_notification_grades));
        // The notification center entry is saved here, before the caller sends the notification.
        setForNotificationCenter(object, title, content);

        return notificationModel;

    }

}
