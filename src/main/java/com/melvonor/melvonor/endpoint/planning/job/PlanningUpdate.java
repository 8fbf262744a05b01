/*
 * Downloads the current planning, compares it with the cached copy and tells the user about
 * upcoming events that were added, changed or removed. notifyPlanningChange(PlanningEndpoint) runs
 * the request synchronously and passes a successful body to the two-argument overload. That
 * overload notifies the registered observers, reschedules video-conference reminder alarms, then
 * compares the two event lists by uid. Only events that start after now and fall inside the
 * BuildConfig.MAX_DAYS_NOTIFICATION window are reported; any change cancels reminders of deleted
 * events, records a notification-center entry, posts one notification and refreshes a visible
 * planning or dashboard screen. The static alarm helpers use each event uid's hashCode as the
 * PendingIntent request code, so scheduling and cancelling address the same alarm.
 */
package com.melvonor.melvonor.endpoint.planning.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.coming.ComingUpEndpoint;
import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.endpoint.planning.PlanningFragment;
import com.melvonor.melvonor.endpoint.planning.adapter.PlanningResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.notificationcenter.adapter.NotificationCenterModel;
import com.melvonor.melvonor.observer.ObservableInterface;
import com.melvonor.melvonor.observer.ObserverChange;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.PlanningConfig;
import com.melvonor.melvonor.utils.notification.NotificationHelper;
import com.melvonor.melvonor.utils.notification.NotificationModel;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.PlanningWrapper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Extends ContextWrapper so that getString, getApplicationContext and PendingIntent creation all
 * work through the Context passed to the constructor.
 */
public class PlanningUpdate extends ContextWrapper implements ObservableInterface {
    private static final String TAG = "PlanningUpdate";
    /**
     * Serves as both the notification id and the PendingIntent request code. With
     * FLAG_UPDATE_CURRENT, each new planning notification therefore reuses one PendingIntent whose
     * extras are replaced by the latest change set.
     */
    private final static Integer ID = 1;

    /**
     * Parses event start strings of the form year-month-day hour:minute:second followed by an RFC
     * 822 zone offset such as +0100. The diff loops below share this instance.
     */
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
    /**
     * Holds the observers that notifyObserver calls. It is a plain list, so the same observer can
     * be present more than once.
     */
    ArrayList<ObserverChange> observers = new ArrayList<ObserverChange>();

    public PlanningUpdate(Context base) {
        super(base);
    }

    /**
     * call api and check if update of data
     * @param cachePlanningEndpoint the planning currently in cache
     */
    public void notifyPlanningChange(PlanningEndpoint cachePlanningEndpoint) {
        // The base URL goes to Retrofit, while requestUrl (the same base plus "planning") is
        // passed to getPlanning as an argument.
        String baseUrl = new EndpointWrapper().getUrlByEndpoint("planning");

        // return  a client configure for check jobs
        OkHttpClient clientJobs = NetworkUtils.clientJobs(getApplicationContext(), "planning");
        // return parameters to add in request header
        String login = LoginTools.getLogin(getApplicationContext());
        String token = LoginTools.getToken(getApplicationContext(), "planning");
        String time = LoginTools.getTimestampMethod();
        String requestUrl = new EndpointWrapper().getUrlByEndpoint("planning") + "planning";

        EndpointInterface service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(clientJobs)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(EndpointInterface.class);

        Call<PlanningEndpoint> call = service.getPlanning(login, token, time, requestUrl);

        try {
            // execute() blocks until the response arrives, so this method must run off the main
            // thread, because Android rejects network calls made on it.
            Response<PlanningEndpoint> response = call.execute();
            // Non-2xx responses are dropped without comparison, notification or alarm changes.
            if (response.isSuccessful())
                notifyPlanningChange(cachePlanningEndpoint, response.body());
        } catch (IOException | IncompatibleClassChangeError | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts whole calendar days between the two dates and ignores the time of day. For example,
     * with a limit of 7, day 100 to day 108 gives 8 and returns false, while day 100 to day 107
     * returns true.
     */
    private boolean isWithinMaxDays(Calendar currentTime, Calendar startDate) {
        if (currentTime.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
            if ((startDate.get(Calendar.DAY_OF_YEAR) - currentTime.get(Calendar.DAY_OF_YEAR)) > BuildConfig.MAX_DAYS_NOTIFICATION)
                return false;
        } else {
            // Across a year change, the days left in the current year are added to the event's day
            // of year. For example, Dec 30 (day 364 of 365) to Jan 2 (day 2) gives 2 + (365 - 364)
            // = 3.
            int firstDay = currentTime.get(Calendar.DAY_OF_YEAR);
            // This moves the caller's Calendar to Dec 31. Each caller compares that Calendar with
            // the event before making this call and not afterwards.
            currentTime.set(Calendar.MONTH, Calendar.DECEMBER);
            currentTime.set(Calendar.DATE, 31);
            int lastDay = currentTime.get(Calendar.DAY_OF_YEAR);
            if ((startDate.get(Calendar.DAY_OF_YEAR) + (lastDay - firstDay)) > BuildConfig.MAX_DAYS_NOTIFICATION)
                return false;
        }
        return true;
    }

    /**
     * notify user if events were added, modified or deleted compared to the cache planning
     * @param cached the planning currently in cache
     * @param response the planning downloaded
     */
    public void notifyPlanningChange(PlanningEndpoint cached, PlanningEndpoint response) {
        // A new call adds ObserverChange's instance again, so observers grows by one entry per
        // call on the same PlanningUpdate object. Observers receive the downloaded planning before
        // any comparison takes place.
        addObserver(ObserverChange.getInstance());
        notifyObserver(response);

        // Recreate the soon to occur Visio
        prepareAlarmVisio(response.getResponse().getEvents(), getApplicationContext());

        try {
            // When the cached planning's state is empty there is nothing to compare against. Only
            // the observer update and the alarms above take effect.
            if (cached.getState().isEmpty())
                return;

            List<PlanningResponse.Event> downloadedEvents = response.getResponse().getEvents();
            List<PlanningResponse.Event> cachedEvents = cached.getResponse().getEvents();

            List<PlanningResponse.Event> addedEvents = new ArrayList<>();
            List<PlanningResponse.Event> modifiedEvents = new ArrayList<>();
            List<PlanningResponse.Event> deletedEvents = new ArrayList<>();

            // An event counts as modified when a cached event has the same uid, starts in the
            // future, is inside the window and fails Event.equals. An event counts as added when
            // no future cached match exists.
            for (PlanningResponse.Event downloadedEvent : downloadedEvents) {
                Calendar c = Calendar.getInstance();
                Calendar cEvent = Calendar.getInstance();

                // A start date that cannot be parsed throws ParseException. That ends the whole
                // comparison at the catch below, so no notification is sent for this run.
                cEvent.setTimeInMillis(simpleDateFormat.parse(downloadedEvent.getDtstart()).getTime());
                boolean flag = false;
                for (PlanningResponse.Event cachedEvent : cachedEvents) {
                    // A matching uid whose event has already started leaves flag false. The
                    // past-start check at the added test then drops it as well.
                    if (downloadedEvent.getUid().equals(cachedEvent.getUid()) && cEvent.getTime().after(c.getTime())) {
                        flag = true;
                        if (isWithinMaxDays(c, cEvent)) {
                            // check if there is a difference between the two object
                            if (!downloadedEvent.equals(cachedEvent)) {
                                modifiedEvents.add(downloadedEvent);
                            }
                        }
                        break;
                    }
                }
                // A downloaded uid with no future cached match is reported only if it starts in
                // the future and falls within the window.
                if (!flag && cEvent.getTime().after(c.getTime())) {   // check if the new event is past
                    if (isWithinMaxDays(c, cEvent)) {
                        addedEvents.add(downloadedEvent);
                    }
                }
            }
            // Deleted events are cached uids that are absent from the download, limited to future
            // starts within the window. The inner loop scans every downloaded event without
            // stopping early.
            for (PlanningResponse.Event cachedEvent : cachedEvents) {
                boolean flag = false;
                Calendar c = Calendar.getInstance();
                Calendar cEvent = Calendar.getInstance();
                cEvent.setTimeInMillis(simpleDateFormat.parse(cachedEvent.getDtstart()).getTime());
                for (PlanningResponse.Event downloadedEvent : downloadedEvents) {
                    if (downloadedEvent.getUid().equals(cachedEvent.getUid()))
                        flag = true;
                }
                if (!flag && cEvent.getTime().after(c.getTime())) { // check if the deleted event is past
                    if (isWithinMaxDays(c, cEvent))
                        deletedEvents.add(cachedEvent);
                }
            }

            // check if the file cache is different from the file downloaded
            if (!addedEvents.isEmpty() || !modifiedEvents.isEmpty() || !deletedEvents.isEmpty()) {
                // Delete soon to occur Visio if the event is delete
                for (PlanningResponse.Event cachedEvent : deletedEvents)
                    removeAlarmVisio(getApplicationContext(), cachedEvent.getUid().hashCode());
                // The same three lists feed the notification, the intent extra and the
                // notification-center JSON.
                ObjectPlanningUpdate obj = new ObjectPlanningUpdate(modifiedEvents, addedEvents, deletedEvents);
                NotificationHelper notificationHelper = new NotificationHelper(this);
                // prepareNotificationPlanning also writes the notification-center cache, so the
                // entry is stored before the notification is sent.
                NotificationModel notificationModel = prepareNotificationPlanning(obj);
                notificationHelper.sendNotification(notificationModel);

                // The application object must be a Config, and its current activity must be an
                // AppCompatActivity, otherwise these casts throw ClassCastException.
                AppCompatActivity currentActivity = (AppCompatActivity) ((Config) getApplicationContext()).getCurrentActivity();
                if (currentActivity != null) {
                    final Fragment visibleFragment = Tools.getVisibleFragment(currentActivity);
                    if (visibleFragment != null) {
                        if (visibleFragment instanceof PlanningFragment) {
                            // Adapter refreshes are posted with runOnUiThread because this code
                            // can run on the worker thread that executed the request.
                            currentActivity.runOnUiThread(() -> PlanningFragment.getEndpointNotify().notifyAdapter(response, getApplicationContext()));
                        } else if (visibleFragment instanceof PlaceholderDashboardFragment) {
                            ((PlaceholderDashboardFragment) visibleFragment).setupBadge();
                            // On the dashboard, only the ComingUpEndpoint entries are refreshed
                            // with the new planning.
                            for (final Endpoint endpointNotify: PlaceholderDashboardFragment.getEndpointNotify()) {
                                if (endpointNotify instanceof ComingUpEndpoint)
                                    currentActivity.runOnUiThread(() -> endpointNotify.notifyAdapter(response, getApplicationContext()));
                            }
                        }
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * prepare a notification after move create or modification
     * @param obj containing all event list (create/update/delete)
     * @return notificationModel the model to notify the user
     */
    private NotificationModel prepareNotificationPlanning(ObjectPlanningUpdate obj) {
        NotificationModel notificationModel = new NotificationModel();
        String title = getString(R.string.planning_updated);
        notificationModel.setTitle(title);
        String content = getString(R.string.planning_updated_sentence);
        notificationModel.setContent(content);
        notificationModel.setId(ID);
        // Stores the new notification-center entry's id on obj before obj is put in the intent.
        // This lets the activity that opens from the notification refer to that entry.
        obj.setId(setForNotificationCenter(obj, title, content));
        notificationModel.setObject(obj);
        // API 24 and later get the vector icon; older versions use the bitmap resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            notificationModel.setDrawable(R.drawable.ic_event_white_vector_24dp);
        else
            notificationModel.setDrawable(R.drawable.ic_event_white_24dp);
        Intent intent = new Intent(PlanningUpdate.this, DialogActivity.class);
        intent.putExtra(PlanningWrapper.getPlanningKey(), obj);
        // FLAG_IMMUTABLE stops other code from changing the intent, and FLAG_UPDATE_CURRENT swaps
        // in the new obj extra on the PendingIntent shared through request code ID.
        notificationModel.setPendingIntent(PendingIntent.getActivity(PlanningUpdate.this,
                ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        notificationModel.setType("");
        notificationModel.setChannelId(getString(R.string.action_planning));
        notificationModel.setRecordCountly(getString(R.string.countly_notification_planning));
        notificationModel.setChannelName(getString(R.string.action_planning));

        return notificationModel;
    }

    /**
     * create model for notification center data
     * @param obj containing all event list (create/update/delete)
     * @param title containing the title of notification
     * @param subtitle containing short description of notification
     * @return the id of notification to open the selected item
     */
    private int setForNotificationCenter(ObjectPlanningUpdate obj, String title, String subtitle) {
        Type listType = new TypeToken<List<NotificationCenterModel>>() {
        }.getType();
        ArrayList<NotificationCenterModel> list = null;

        try {
            // If the read throws IOException, list stays null and becomes empty below. The write
            // that follows then replaces the stored list with only the new entry.
            list = (ArrayList<NotificationCenterModel>) new CacheManager(getApplicationContext(), "notification_center", true).get("notification_center", listType);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (list == null)
            list = new ArrayList<>();

        NotificationCenterModel notificationCenterModel = new NotificationCenterModel()
                .setType(PlanningWrapper.getPlanningKey())
                .setDate(Calendar.getInstance().getTimeInMillis())
                .setTitle(title)
                .setDescription(subtitle);

        notificationCenterModel.setTag(new Gson().toJson(obj));
        // Newest entries go to index 0, so truncating the list keeps the most recent ones.
        list.add(0, notificationCenterModel);

        try {
            // The list is capped at 30 entries. For example, 30 stored entries plus the new one
            // gives 31, and subList(0, 30) drops the oldest.
            new CacheManager(getApplicationContext(), "notification_center", true)
                    .put("notification_center", list.subList(0, Math.min(list.size(), 30)), new TypeToken<ArrayList<NotificationCenterModel>>() {
                    }.getType(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns the new model's hashCode as the id that prepareNotificationPlanning stores on
        // obj.
        return notificationCenterModel.hashCode();
    }

    /**
     * add observer to the subject
     */
    @Override
    public void addObserver(ObserverChange observerChange) {
        observers.add(observerChange);
    }

    /**
     * remove observer to the subject
     */
    @Override
    public void removeObserver(ObserverChange observerChange) {
        // ArrayList.remove(Object) removes only the first matching entry, so an observer added
        // twice remains registered once.
        observers.remove(observerChange);
    }

    /**
     * notif all listeners when a change happen
     */
    @Override
    public void notifyObserver(Object object) {
        // Each observer receives the application context together with the object passed in, which
        // is the downloaded PlanningEndpoint when called from notifyPlanningChange.
        for (ObserverChange observerChange : observers) {
            observerChange.updateObserver(getApplicationContext(), object);
        }
    }

    public static void removeAlarmVisio(Context context, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReceiverPlanning.class);
        // Builds the same receiver component and request code (the uid hash) that
        // prepareAlarmVisio uses, so AlarmManager.cancel matches the scheduled alarm. The extras
        // bundle plays no part in that match.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.cancel(pendingIntent);
    }

    public static void removeAllAlarmVisio(Context context) {
        // Reads the cached planning stored under the same URL that notifyPlanningChange requests.
        // Only events with at least one videoconference link have their alarms cancelled.
        PlanningEndpoint cache = PlanningEndpoint.getCache(context, HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint("planning") + "planning"));
        List<PlanningResponse.Event> currentEvents = cache.getResponse().getEvents();
        if (currentEvents != null) {
            for (PlanningResponse.Event event : currentEvents) {
                if (!event.getLinks().getVideoconferences().isEmpty())
                    removeAlarmVisio(context, event.getUid().hashCode());
            }
        }
    }

    public static void prepareAlarmVisio(List<PlanningResponse.Event> events, Context context) {
        // When video notifications are disabled the method does nothing, and alarms that were
        // already scheduled are left in place.
        if (PlanningConfig.getVisioNotifEnable()) {
            AlarmManager alarmManager = null;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
            Calendar c = Calendar.getInstance();

            for (int i = 0; i < events.size(); i++) {
                // Events without a videoconference link have any alarm for their uid cancelled. An
                // event whose link was removed therefore loses its reminder.
                if (!events.get(i).getLinks().getVideoconferences().isEmpty()) {
                    Calendar cEvent = Calendar.getInstance();
                    try {
                        cEvent.setTimeInMillis(simpleDateFormat.parse(events.get(i).getDtstart()).getTime());
                        // Events that have already started are skipped.
                        if (cEvent.after(c)) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("TITLE", events.get(i).getSummary());
                            // Only the first videoconference URL is passed to the receiver.
                            mBundle.putString("LINKS", events.get(i).getLinks().getVideoconferences().get(0).getUrl());
                            // The uid hash is both the ID extra and the request code, so two uids
                            // with the same hashCode share one alarm slot.
                            mBundle.putInt("ID", events.get(i).getUid().hashCode());
                            Intent intent = new Intent(context, ReceiverPlanning.class);
                            intent.putExtra("bundle", mBundle);
                            // Calling setExact again with an equal PendingIntent replaces the
                            // earlier alarm. Repeated runs therefore reschedule each event instead
                            // of adding duplicates.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, events.get(i).getUid().hashCode(), intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            // alarm rings 10 minutes before the event starts
                            cEvent.setTimeInMillis(cEvent.getTimeInMillis() - 600000L);
                            Calendar calendar = Calendar.getInstance();
                            // Copies the target time to the second. MILLISECOND keeps the value
                            // from Calendar.getInstance(), so the trigger time can differ from the
                            // target by less than one second.
                            calendar.set(cEvent.get(Calendar.YEAR), cEvent.get(Calendar.MONTH), cEvent.get(Calendar.DATE), cEvent.get(Calendar.HOUR_OF_DAY), cEvent.get(Calendar.MINUTE), cEvent.get(Calendar.SECOND));
                            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                            // A positive difference means the reminder time is still ahead. For
                            // example, an event starting in 5 minutes gets a trigger 5 minutes in
                            // the past, a negative difference, and no alarm.
                            long diffAlarm = calendar.getTime().getTime() - Calendar.getInstance().getTime().getTime();
                            if (alarmManager != null) {
                                if (diffAlarm > 0)
                                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                            }
                        }
                    } catch (ParseException e) {
                        // An unparseable start date skips only that event; the loop continues with
                        // the rest.
                        e.printStackTrace();
                    }
                } else
                    removeAlarmVisio(context, events.get(i).getUid().hashCode());
            }
        }
    }
}
