/*
 * Sends push messages through PushTestBase.deliver and checks what follows. Each message must be
 * stored, notified under the hashCode of its message id, counted on the drawer badge and listed in
 * the messaging section. A message can be answered from the dialog its notification opens, and the
 * answer is posted to BACKEND. The retry job must send a stored answer no more than once, and the
 * stored list must follow the signed-in user. The helpers read BACKEND's recorded posts by message
 * id and search view trees.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.melvonor.melvonor.endpoint.fcm.FcmDialog;
import com.melvonor.melvonor.endpoint.fcm.FcmObject;
import com.melvonor.melvonor.endpoint.fcm.dashboard.FcmDashboardEndpoint;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;

import org.junit.Test;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

public class MessagingTest extends PushTestBase {

    @Test
    public void pushIsStoredNotifiedListedAndAnsweredFromItsNotification() throws Exception {
        PrivateActivity screen = signIn("jdoe", "secret");
        // The data pairs become intent extras; need_response set to true is the case whose dialog
        // has an EditText for the answer.
        deliver("m-answer", "title", "Exam room", "message", "Room changed, are you coming?", "need_response", "true");
        assertEquals("Exam room", notification("m-answer".hashCode()).extras.getString(Notification.EXTRA_TITLE));
        TextView badge = screen.findViewById(R.id.badge_count);
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        screen.getMenu().performIdentifierAction(R.id.nav_messaging, 0);
        // Advancing the main looper by one second lets the section's fragment transaction and
        // delayed posts run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(texts(Tools.getVisibleFragment(screen).requireView()).contains("Exam room"));

        DialogFragment dialog = tap("m-answer".hashCode());
        assertTrue(dialog instanceof FcmDialog);
        assertTrue(texts(dialog).contains("Room changed, are you coming?"));
        AlertDialog alert = (AlertDialog) dialog.requireDialog();
        find(alert.getWindow().getDecorView(), EditText.class).setText("Yes");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The answer reaches BACKEND asynchronously, so the test polls until exactly one post
        // carries this id.
        waitUntil(() -> posts("m-answer").size() == 1);
        JsonObject post = posts("m-answer").get(0);
        assertTrue(post.get("read").getAsBoolean() && post.get("answered").getAsBoolean());
        assertEquals("Yes", post.get("response").getAsString());
        // The stored copy must hold the same read, answered and response state as the post just
        // sent.
        FcmObject stored = FcmDashboardEndpoint.getListFcm(app()).get(0);
        assertTrue(stored.isRead() && stored.isAnswered() && "Yes".equals(stored.getResponse()));
    }

    @Test
    public void fcmJobResendsAStoredAnswerOnce() throws Exception {
        signIn("jdoe", "secret");
        deliver("m-later", "title", "Survey", "message", "Which day suits you?", "need_response", "true");
        // Records Monday as the answer of the stored message without posting it, leaving the send
        // to the job with id 3.
        new FcmWrapper().cacheList(app(), FcmDashboardEndpoint.getListFcm(app()).get(0), false, false, "Monday");
        runJob(3);
        assertEquals(1, posts("m-later").size());
        assertEquals("Monday", posts("m-later").get(0).get("response").getAsString());
        // A second run must post nothing new, as the assertion message says.
        runJob(3);
        assertEquals("state already sent", 1, posts("m-later").size());
    }

    @Test
    public void messagesAreStoredOnceUpdatedByIdAndDroppedWhenTheUserChanges() {
        signIn("jdoe", "secret");
        deliver("m-a", "title", "A", "message", "first");
        deliver("m-b", "title", "B", "message", "second");
        // The list is newest first, and a repeated id neither adds an entry nor moves it; the
        // notification keeps the first title A.
        deliver("m-a", "title", "A again", "message", "first again");
        List<FcmObject> stored = FcmDashboardEndpoint.getListFcm(app());
        assertEquals("[m-b, m-a]", ids(stored));
        assertEquals("A", notification("m-a".hashCode()).extras.getString(Notification.EXTRA_TITLE));

        FcmWrapper wrapper = new FcmWrapper();
        // An id that was never stored changes nothing, which the next check of the order confirms.
        wrapper.cacheList(app(), new FcmObject().setId("m-unknown"), false, true, null);
        wrapper.cacheList(app(), stored.get(1), false, true, null);
        wrapper.cacheList(app(), stored.get(0), false, false, "ok");
        stored = FcmDashboardEndpoint.getListFcm(app());
        assertEquals("[m-b, m-a]", ids(stored));
        assertTrue(stored.get(1).isRead() && !stored.get(1).isAnswered() && stored.get(1).getResponse() == null);
        assertTrue(stored.get(0).isRead() && stored.get(0).isAnswered() && "ok".equals(stored.get(0).getResponse()));

        // Stored messages survive a logout followed by a sign-in of the same user, and are gone
        // once another user signs in.
        new LoginWrapper().logout(app(), false);
        signIn("jdoe", "secret");
        assertEquals("same user keeps them", 2, FcmDashboardEndpoint.getListFcm(app()).size());
        new LoginWrapper().logout(app(), false);
        signIn("pmartin", "teacher");
        assertTrue(FcmDashboardEndpoint.getListFcm(app()).isEmpty());
    }

    /**
     * Message ids in list order, in List.toString form, e.g. "[m-b, m-a]".
     */
    private static String ids(List<FcmObject> messages) {
        return messages.stream().map(FcmObject::getId).collect(Collectors.toList()).toString();
    }

    /**
     * Every post BACKEND recorded whose id field equals the given id; a post lacking an id field
     * would throw here.
     */
    private static List<JsonObject> posts(String id) {
        return BACKEND.getSubscriptions().stream().filter(post -> id.equals(post.get("id").getAsString())).collect(Collectors.toList());
    }

    /**
     * Depth-first search in child index order that returns the first view, the root included, that
     * is an instance of type, or null when none is.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
