/*
 * Switches the private activity to the planning section, optionally handing it a tag, and finishes
 * the section change after the platform's medium animation time.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.os.Handler;
import android.view.Menu;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;

public class PlanningWrapper {
    private static final String PLANNING_KEY = "planning";

    public static String getPlanningKey() {
        return PLANNING_KEY;
    }

    public static void callPlanning(PrivateActivity self) {
        callPlanning(self, null);
    }

    //call planning endpoint
    public static void callPlanning(PrivateActivity self, Object tag) {
        // The tag is set before the menu action runs, so it is already in place when the planning
        // section opens.
        self.setTag(tag);
        Menu menu = self.getMenu();

        menu.findItem(R.id.nav_planning).setChecked(true);
        menu.performIdentifierAction(R.id.nav_planning, 0);

        // finish the section change after the animation delay
        new Handler().postDelayed(
                self.endChangeSection(),
                self.getResources().getInteger(android.R.integer.config_mediumAnimTime)
        );
    }
}
