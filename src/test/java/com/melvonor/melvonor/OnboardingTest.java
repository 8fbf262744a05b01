/*
 * Checks that onboarding opens on each launch until its pager has been walked to the last page,
 * and that later launches go straight to PublicActivity.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.melvonor.melvonor.onboarding.OnBoardingActivity;

import org.junit.Test;

public class OnboardingTest extends AppTestBase {

    /** A page counts as viewed once shown: left after the first page, the onboarding comes back; paged through, never again. */
    @Test
    public void pagesShownUntilEachViewed() {
        // This first launch is left on its first page, so the next launch must show onboarding
        // again.
        assertTrue(launch() instanceof OnBoardingActivity);
        Activity screen = launch();
        assertTrue(screen instanceof OnBoardingActivity);
        ViewPager pager = screen.findViewById(R.id.onboarding_pager);
        Button next = screen.findViewById(R.id.onboarding_next);
        // Clicks next until the pager's current item is the adapter's last page; each earlier page
        // labels the button as next.
        while (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            assertEquals(screen.getString(R.string.onboarding_next), next.getText().toString());
            next.performClick();
        }
        assertEquals(screen.getString(R.string.onboarding_done), next.getText().toString());
        // On the last page the button reads done; clicking it finishes the screen and starts
        // PublicActivity.
        next.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(startNext() instanceof PublicActivity);
        assertTrue(launch() instanceof PublicActivity);
    }
}
