/*
 * Tests the navigation drawer for a visitor, a student and a teacher: openEachSection selects
 * every visible item in every visible group, checks the title and that tabs match pager pages, and
 * waits until each page's lists have adapters. The student card item opens a dialog instead, so it
 * is awaited and dismissed. A visitor has the studies and career groups hidden; a teacher has the
 * career group hidden and the grades item renamed to courses.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class DrawerTest extends AppTestBase {

    @Test
    public void publicSectionsOpen() {
        // Passing onboarding leaves the app on the public screen, with no sign-in.
        MelvonorActivity screen = passOnboarding(launch());
        // A visitor has no token: the studies and career blocks are hidden
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.title_group1).isVisible());
        assertFalse(menu.findItem(R.id.title_group2).isVisible());
        // The helper asserts at least one item opened, so a drawer with every group hidden fails.
        openEachSection(screen);
    }

    @Test
    public void privateSectionsOpen() {
        openEachSection(signIn("jdoe", "secret"));
    }

    @Test
    public void facultySectionsOpen() {
        MelvonorActivity screen = signIn("pmartin", "teacher");
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.title_group2).isVisible());
        // For a teacher the grades item is relabelled with the courses string.
        assertEquals(screen.getString(R.string.action_courses), menu.findItem(R.id.nav_grades).getTitle().toString());
        openEachSection(screen);
    }

    /** Selects each visible drawer item as a user would and waits until its pages are built and loaded. */
    private static void openEachSection(MelvonorActivity screen) {
        Menu menu = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        int opened = 0;
        for (int i = 0; i < menu.size(); i++) {
            // Only top-level items with submenus are groups; a hidden group is skipped along with
            // all its items.
            if (!menu.getItem(i).isVisible() || !menu.getItem(i).hasSubMenu()) continue;
            Menu group = menu.getItem(i).getSubMenu();
            for (int j = 0; j < group.size(); j++) {
                MenuItem item = group.getItem(j);
                if (!item.isVisible()) continue;
                // performIdentifierAction returns false when the item is not handled as a section;
                // the only item allowed to do so is the student card.
                if (!menu.performIdentifierAction(item.getItemId(), 0)) {
                    // The student card is a dialog, not a section
                    assertEquals(R.id.nav_student_card, item.getItemId());
                    // The card counts as loaded once its view exists and every list in it has an
                    // adapter.
                    settle(item.getTitle(), () -> card(screen) != null && card(screen).getView() != null && adaptersSet(card(screen).getView()));
                    // Dismissed so the next item's check does not see this dialog.
                    card(screen).dismiss();
                    continue;
                }
                // The planning shows its day as title
                if (item.getItemId() != R.id.nav_planning)
                    assertEquals(item.getTitle().toString(), screen.getTitle().toString());
                // Each pager page should have exactly one tab.
                assertEquals(screen.getViewPager().getAdapter().getCount(), ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
                settle(item.getTitle(), () -> {
                    List<Fragment> pages = new ArrayList<>();
                    // Only fragments placed in the pager container are pages of the section; other
                    // fragments such as dialogs are ignored.
                    for (Fragment page : screen.getSupportFragmentManager().getFragments())
                        if (page.getId() == R.id.container) pages.add(page);
                    for (Fragment page : pages)
                        if (page.getView() == null || !adaptersSet(page.getView())) return false;
                    // An empty list would otherwise pass the loop above, so at least one page is
                    // required.
                    return !pages.isEmpty();
                });
                opened++;
            }
        }
        assertTrue(opened > 0);
    }

    private static DialogFragment card(MelvonorActivity screen) {
        // The card dialog is found by the fragment tag "TAG".
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TAG");
    }

    /** Waits, letting delayed posts run, until the condition holds. */
    private static void settle(CharSequence section, java.util.function.BooleanSupplier loaded) {
        try {
            waitUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return loaded.getAsBoolean();
            });
        } catch (AssertionError e) {
            // Wraps the timeout with the section's title so a failure names the section that did
            // not load.
            throw new AssertionError(section + " not loaded", e);
        }
    }

    /** True when every list under view has its adapter (set once the data has come). */
    private static boolean adaptersSet(View view) {
        // A RecyclerView's own children are not searched; only its adapter matters.
        if (view instanceof RecyclerView) return ((RecyclerView) view).getAdapter() != null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (!adaptersSet(((ViewGroup) view).getChildAt(i))) return false;
        return true;
    }
}
