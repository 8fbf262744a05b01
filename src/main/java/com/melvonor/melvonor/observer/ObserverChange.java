package com.melvonor.melvonor.observer;

import android.app.Activity;
import android.content.Context;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.endpoint.planning.DashboardEndpointPlanning;
import com.melvonor.melvonor.endpoint.planning.PlanningEndpoint;
import com.melvonor.melvonor.utils.config.Config;

/**
 * Single observer of the downloaded planning. Each download, changed or not, refreshes the
 * dashboard's next-event tile, whose countdown depends on the current time.
 */
public class ObserverChange {

    private static final String TAG = "ObserverChange";

    private static final ObserverChange INSTANCE = new ObserverChange();

    private ObserverChange() {
    }

    public static ObserverChange getInstance() {
        return INSTANCE;
    }

    /**
     * Called by the subject with the new data, from a job's background thread too. The tile lives
     * in PrivateActivity (its click casts the context to it), so it is updated only while that
     * activity is current, on its UI thread.
     *
     * @param context Current context
     * @param object  The downloaded PlanningEndpoint; other types are ignored
     */
    public void updateObserver(Context context, Object object) {
        if (object instanceof PlanningEndpoint && ((PlanningEndpoint) object).getResponse() != null) {
            final PlanningEndpoint planningEndpoint = (PlanningEndpoint) object;
            final Activity currentActivity = ((Config) context.getApplicationContext()).getCurrentActivity();
            if (currentActivity instanceof PrivateActivity) {
                currentActivity.runOnUiThread(() ->
                        DashboardEndpointPlanning.applyData(currentActivity, planningEndpoint.getResponse().getEvents()));
            }
        }
    }
}
