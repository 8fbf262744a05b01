/*
 * Switches the private activity to the grades section by checking and triggering its drawer item,
 * then stores the requested page position as the view pager's tag 300 ms later.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.R;

public class GradesWrapper {
    private static final String GRADES_KEY = "grades";

    public static String getGradesKey() {
        return GRADES_KEY;
    }

    public static void callGrades(final PrivateActivity self, final int position) {
        Menu menu = self.getMenu();
        //call grades endpoint
        menu.findItem(R.id.nav_grades).setChecked(true);
        menu.performIdentifierAction(R.id.nav_grades, 0);
        final ViewPager viewPager = self.getViewPager();
        viewPager.postDelayed(() -> viewPager.setTag(position), 300);
    }
}
