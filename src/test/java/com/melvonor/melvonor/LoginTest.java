/*
 * Tests the login screen: good credentials store the user's login, name, ids, token and groups and
 * move on to the private screen; a wrong password sets an error on the id field; an empty field
 * sends nothing. Also checks the terms dialog, which shows while the stored terms version differs
 * and is stored only by a successful login. submit fills both fields, clicks the button and idles
 * the main looper.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.melvonor.melvonor.login.LoginActivity;
import com.melvonor.melvonor.login.utils.LoginTools;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    /** Opens the login screen through the public screen's options menu. */
    private static LoginActivity openLogin() {
        MelvonorActivity screen = passOnboarding(launch());
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.login, 0);
        // The login screen is opened as a started intent from the public screen, and turned into a
        // running activity here.
        return startNext();
    }

    private static void submit(LoginActivity screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.login_id_input)).setText(login);
        ((EditText) screen.findViewById(R.id.login_pw_input)).setText(password);
        screen.findViewById(R.id.button).performClick();
        // Runs the click's queued tasks; the network reply may still arrive later, so callers
        // poll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodCredentialsStoreUserAndOpenPrivateScreen() {
        LoginActivity screen = openLogin();
        submit(screen, "jdoe", "secret");
        // Sign-in completes asynchronously, so the stored state is polled.
        waitUntil(() -> LoginTools.isLogged(app()));
        assertEquals("jdoe", LoginTools.getLogin(app()));
        assertEquals("John", LoginTools.getFirstname(app()));
        assertEquals("u1001", LoginTools.getUidUser(app()));
        assertEquals("idt-u1001-5c2e9a", LoginTools.getIdToken(app()));
        // The user's groups must include at least these three; others may also be present.
        assertTrue(LoginTools.getGroups(app()).containsAll(java.util.Arrays.asList("mim", "mim-2027", "all")));
        assertTrue(screen.isFinishing());
        // Login starts MainActivity, which in turn starts PrivateActivity, so the two started
        // intents are taken in that order.
        assertTrue(startNext() instanceof MainActivity);
        assertTrue(startNext() instanceof PrivateActivity);
    }

    @Test
    public void wrongPasswordShowsErrorOnIdField() {
        // Not made visible: the error's animation re-lays the window out at every frame of the paused clock.
        LoginActivity screen = org.robolectric.Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        submit(screen, "jdoe", "wrong");
        TextInputLayout id = screen.findViewById(R.id.id_layout);
        // The error is set when the failed reply is handled, so it is polled.
        waitUntil(() -> id.getError() != null);
        assertEquals(app().getString(R.string.login_authentication_error), id.getError().toString());
        // The button still has its listener after a failure, so the user can retry.
        assertTrue(screen.findViewById(R.id.button).hasOnClickListeners());
        assertFalse(LoginTools.isLogged(app()));
    }

    /** An empty field sends no request: no progress box, the button keeps its listener, no error. */
    @Test
    public void emptyFieldSendsNothing() {
        LoginActivity screen = openLogin();
        submit(screen, "jdoe", "");
        assertTrue(screen.findViewById(R.id.button).hasOnClickListeners());
        // No fragment tagged "tag" means the progress box was never shown.
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("tag"));
        assertNull(((TextInputLayout) screen.findViewById(R.id.id_layout)).getError());
        assertFalse(LoginTools.isLogged(app()));
    }

    /** The terms show while the stored version differs; accepting on the login screen stores nothing, the login stores it. */
    @Test
    public void termsShownWhenVersionDiffers() {
        // The terms version the app currently expects, read from resources.
        int version = Integer.parseInt(app().getString(R.string.cgu_version));
        LoginActivity screen = openLogin();
        DialogFragment terms = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CguFragment");
        assertNotNull(terms);
        // On the dark dialog surface, ACCEPT is drawn in the accent of the LOG IN button
        assertEquals(app().getColor(R.color.colorAppThemeAccent), ((AlertDialog) terms.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        ((AlertDialog) terms.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After dismissal the dialog is either being removed or already detached, depending on
        // whether the transaction has run.
        assertTrue(terms.isRemoving() || !terms.isAdded());
        // Accepting on the login screen writes nothing: the stored version still reads
        // Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, LoginTools.getCgu(app()));
        submit(screen, "jdoe", "secret");
        waitUntil(() -> LoginTools.isLogged(app()));
        // A successful login stores the accepted version.
        assertEquals(version, LoginTools.getCgu(app()));
        // A fresh login screen, now that the stored version matches, shows no terms dialog.
        screen = org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("CguFragment"));
    }
}
