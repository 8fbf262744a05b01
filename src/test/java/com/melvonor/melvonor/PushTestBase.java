package com.melvonor.melvonor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.endpoint.dashboard.PlaceholderDashboardFragment;
import com.melvonor.melvonor.endpoint.fcm.FcmMessagingService;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Helpers of the job, push and notification tests: jobs run as JobScheduler runs them, pushes are
 * delivered as Firebase delivers them, notifications are tapped as the system does.
 */
abstract class PushTestBase extends AppTestBase {

    /**
     * Robolectric keeps static state between tests and never destroys their screens, so the
     * dashboard pages of earlier tests would stay listed: they are forgotten.
     */
    @Before
    public void forgetEarlierScreens() throws Exception {
        Field pages = PlaceholderDashboardFragment.class.getDeclaredField("pages");
        pages.setAccessible(true);
        ((List<?>) pages.get(null)).clear();
    }

    /** Runs the pending job id as the system does and waits until it calls jobFinished. */
    @SuppressWarnings("unchecked")
    static void runJob(int id) throws Exception {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull("job " + id + " not scheduled", scheduler.getPendingJob(id));
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(scheduler.getPendingJob(id).getService().getClassName());
        JobService job = (JobService) Robolectric.buildService(type).create().get();
        job.onStartJob(JobParameters.class.getDeclaredConstructor().newInstance());
        waitUntil(() -> shadowOf(job).getIsJobFinished());
    }

    /** Delivers a push message whose data are the given key/value pairs. */
    static void deliver(String messageId, String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("google.message_id", messageId);
        for (int i = 0; i < data.length; i += 2) intent.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(FcmMessagingService.class, intent).create().startCommand(0, 1);
        waitUntil(() -> true);
    }

    static Notification notification(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification and returns the dialog that the screen it opens shows. */
    static DialogFragment tap(int id) throws Exception {
        assertNotNull("no notification " + id, notification(id));
        notification(id).contentIntent.send();
        return dialogOf(startNext());
    }

    static DialogFragment dialogOf(Activity screen) {
        waitUntil(() -> true);
        DialogFragment dialog = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("DialogActivityWrapper");
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** The texts shown in a view tree, one a line. */
    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    static String texts(DialogFragment dialog) {
        return texts(dialog.requireDialog().getWindow().getDecorView());
    }
}
