/*
 * Tests the grades section for a student: a tab per academic year, module rows that expand to
 * their subjects with grade and comment, and the pager's fragment lookup. It then goes offline,
 * leaves and reopens the section, and expects the no-internet notice alongside the cached grades.
 * openGrades drives the drawer and waits for both year tabs and the first module.
 */
package com.melvonor.melvonor;

import static com.melvonor.melvonor.DashboardTest.row;
import static com.melvonor.melvonor.DashboardTest.settled;
import static com.melvonor.melvonor.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.melvonor.melvonor.endpoint.grades.adapter.GradesPagerAdapter;

import org.junit.Test;

public class GradesTest extends AppTestBase {

    @Test
    public void aTabPerYearModulesExpandToSubjectsAndOfflineTheCachedCopyShows() {
        PrivateActivity screen = signIn("jdoe", "secret");
        View root = screen.getWindow().getDecorView();
        // Online, so the no-internet notice must be absent.
        openGrades(screen);
        assertNull(text(root, app().getString(R.string.no_internet)));

        // The parent of the Management row is the year's list, which limits the following searches
        // to that year.
        View year = (View) row(text(root, "Management")).getParent();
        View finance = row(text(year, "Finance"));
        // Modules start collapsed: subjects are not shown until the header is clicked.
        assertNull(text(finance, "Corporate Finance I"));
        finance.findViewById(R.id.grades_header).performClick();
        waitUntil(() -> settled() && text(finance, "Corporate Finance I") != null);
        assertNotNull(text(finance, "Financial Accounting"));
        assertNotNull(text(finance, "15.5"));
        assertNotNull(text(finance, "Strong case study"));
        // Marketing is not found in that list on the first year's page.
        assertNull(text(year, "Marketing"));
        // Each year's page is the fragment the pager shows for it.
        ViewPager pager = screen.findViewById(R.id.container);
        GradesPagerAdapter pages = (GradesPagerAdapter) pager.getAdapter();
        // instantiateItem must hand back the same fragment getFragment reports, not a second
        // instance.
        assertSame(pages.instantiateItem(pager, 0), pages.getFragment(0));

        // With no active network the app treats the device as offline.
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_dashboard, 0);
        settled();
        openGrades(screen);
        waitUntil(() -> settled() && text(root, app().getString(R.string.no_internet)) != null);
        // The cached copy is shown under the notice, including Marketing.
        assertNotNull(text(root, "Marketing"));
    }

    /** Opens the grades from the drawer and waits for the year tabs. */
    private static void openGrades(PrivateActivity screen) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_grades, 0);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // Both year tabs and the first module's text must exist before the tab labels are checked.
        waitUntil(() -> settled() && tabs.getTabCount() == 2 && text(screen.getWindow().getDecorView(), "Management") != null);
        assertEquals("2025-2026", tabs.getTabAt(0).getText().toString());
        assertEquals("2026-2027", tabs.getTabAt(1).getText().toString());
    }
}
