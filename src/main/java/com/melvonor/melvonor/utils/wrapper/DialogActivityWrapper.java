/*
 * Opens the dialog that matches the data an activity was started with, or the data a
 * notification-center entry carries, and finishes the activity when nothing matches. Launch-intent
 * extras are read as serialized objects, while notification-center data arrives as a JSON string
 * that Gson turns into the update object. Each dialog is shown on the activity's support fragment
 * manager under the same tag.
 */
package com.melvonor.melvonor.utils.wrapper;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.endpoint.fcm.FcmDialog;
import com.melvonor.melvonor.endpoint.fcm.FcmObject;
import com.melvonor.melvonor.endpoint.grades.job.GradeDialog;
import com.melvonor.melvonor.endpoint.grades.job.ObjectGradeUpdate;
import com.melvonor.melvonor.endpoint.planning.job.ObjectPlanningUpdate;
import com.melvonor.melvonor.endpoint.planning.job.PlanningDialog;
import com.melvonor.melvonor.utils.DialogActivityWrapperInterface;
import com.google.gson.Gson;

import java.util.Objects;

public class DialogActivityWrapper implements DialogActivityWrapperInterface {

    private static final String TAG = "DialogActivityWrapper";

    /**
     * These values serve both as intent extra keys and as notification-center type names; the
     * planning and grades values equal the keys that PlanningWrapper and GradesWrapper return.
     */
    public static final String FCM = "fcm";
    public static final String PLANNING = "planning";
    public static final String GRADES = "grades";

    @Override
    public void newInstanceDialog(AppCompatActivity self) {
        // Extras are checked in the fixed order fcm, planning, grades, so only the first non-null
        // one gets a dialog; with none, the activity is closed.
        if (self.getIntent().getSerializableExtra(FCM) != null) {
            FcmDialog fcmDialog = FcmDialog.newInstance((FcmObject) self.getIntent().getSerializableExtra(FCM), false);
            fcmDialog.show(self.getSupportFragmentManager(), TAG);
        } else if (self.getIntent().getSerializableExtra(PLANNING) != null) {
            PlanningDialog planningDialog = PlanningDialog.newInstance((ObjectPlanningUpdate) self.getIntent().getSerializableExtra(PLANNING));
            planningDialog.show(self.getSupportFragmentManager(), TAG);
        } else if (self.getIntent().getSerializableExtra(GRADES) != null) {
            GradeDialog gradeDialog = GradeDialog.newInstance((ObjectGradeUpdate) self.getIntent().getSerializableExtra(GRADES));
            gradeDialog.show(self.getSupportFragmentManager(), TAG);
        } else
            self.finish();
    }

    @Override
    public void notificationCenterDialog(AppCompatActivity self, String type, String objectData) {

        Gson gson = new Gson();

        // Objects.equals accepts a null type, which falls through to finish(); there is no fcm
        // branch here, so an fcm type also finishes the activity.
        if (Objects.equals(type, PLANNING)) {
            PlanningDialog planningDialog = PlanningDialog.newInstance(gson.fromJson(objectData, ObjectPlanningUpdate.class));
            planningDialog.show(self.getSupportFragmentManager(), TAG);

        }
        else if (Objects.equals(type, GRADES)) {
            GradeDialog gradeDialog = GradeDialog.newInstance(gson.fromJson(objectData, ObjectGradeUpdate.class));
            gradeDialog.show(self.getSupportFragmentManager(), TAG);
        }
        else
            self.finish();
    }
}
