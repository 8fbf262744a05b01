/*
 * Checks that the drawer's logout item asks for confirmation. Declining leaves the user logged in
 * and the screen open. Confirming clears the stored login, name and groups, finishes the screen,
 * and leads through MainActivity to PublicActivity.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.melvonor.melvonor.login.utils.LoginTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTestBase {

    /**
     * Opens the logout item, clicks the given button of the AlertDialog it shows as the latest
     * dialog, then drains the main looper so the work the click posts has run before the caller
     * asserts.
     */
    private static void answerLogout(Menu drawer, int button) {
        drawer.performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutAfterConfirmationReturnsToPublicScreen() {
        PrivateActivity screen = signIn("jdoe", "secret");
        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        // The same drawer is used for both answers, so after a refusal the item must ask again.
        answerLogout(drawer, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(LoginTools.isLogged(app()));
        assertFalse(screen.isFinishing());
        answerLogout(drawer, DialogInterface.BUTTON_POSITIVE);
        assertFalse(LoginTools.isLogged(app()));
        assertEquals("", LoginTools.getFirstname(app()));
        assertTrue(LoginTools.getGroups(app()).isEmpty());
        assertTrue(screen.isFinishing());
        // The finished screen leaves two starts queued in this order: MainActivity first, then
        // PublicActivity.
        assertTrue(startNext() instanceof MainActivity);
        assertTrue(startNext() instanceof PublicActivity);
    }
}
