package com.melvonor.melvonor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;

import com.melvonor.backend.BackendServer;
import com.melvonor.melvonor.login.LoginActivity;
import com.melvonor.melvonor.onboarding.OnBoardingActivity;
import com.melvonor.melvonor.utils.config.Config;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the back-end replacement runs once per JVM on loopback and the app is
 * pointed at it through the settings that BuildConfig reads; Robolectric plays the system.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public abstract class AppTestBase {

    protected static final BackendServer BACKEND = backend();

    private static BackendServer backend() {
        // Retrofit hands its answers to the main thread only on Android, which it knows by this name.
        System.setProperty("java.vm.name", "Dalvik");
        BackendServer server;
        try {
            server = BackendServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("melvonor.api.url", "http://127.0.0.1:" + server.getPort() + "/school/");
        System.setProperty("melvonor.portal.url", "http://127.0.0.1:" + server.getPort() + "/portal/");
        return server;
    }

    protected static Config app() {
        return (Config) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (answers come from the server's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the app asked the system for last, as the system would. */
    protected static <T extends Activity> T startNext() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app from its LAUNCHER activity and returns the screen it opens. */
    protected static <T extends Activity> T launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return startNext();
    }

    /** Pages through the onboarding as a user would and returns the screen it hands on to. */
    protected static <T extends Activity> T passOnboarding(Activity screen) {
        while (screen instanceof OnBoardingActivity) {
            while (!screen.isFinishing()) screen.findViewById(R.id.onboarding_next).performClick();
            screen = startNext();
        }
        return (T) screen;
    }

    /** Signs in on the login screen and returns the screen the launcher then opens. */
    protected static <T extends Activity> T signIn(String login, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_id_input)).setText(login);
        ((EditText) screen.findViewById(R.id.login_pw_input)).setText(password);
        screen.findViewById(R.id.button).performClick();
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        return passOnboarding(startNext());
    }
}
