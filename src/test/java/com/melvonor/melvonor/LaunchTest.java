/*
 * Checks launch routing across app states: onboarding on first launch, the public screen once
 * onboarding is passed, and the private screen once signed in, each relaunch reflecting the stored
 * state.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melvonor.melvonor.onboarding.OnBoardingActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void routesOnboardingThenPublicThenPrivate() {
        Activity first = launch();
        assertTrue(first instanceof OnBoardingActivity);
        assertTrue(passOnboarding(first) instanceof PublicActivity);
        // Relaunching after onboarding goes straight to the public screen.
        assertTrue(launch() instanceof PublicActivity);
        assertTrue(signIn("jdoe", "secret") instanceof PrivateActivity);
        assertTrue(launch() instanceof PrivateActivity);
    }
}
