/*
 * Signs in as a test user and fires the drawer's student card menu action directly. It then polls
 * until the dialog tagged "TAG" has a list whose first row is filled. The first test reads the
 * name from that row and decodes the CODE_128 image with ZXing. The second test removes the
 * network and clears the card cache before opening, then expects the unavailable text and a hidden
 * barcode.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Reader;
import com.melvonor.melvonor.utils.cache.CacheManager;

import org.junit.Test;

import java.time.Duration;

/**
 * Student card: the dialog that the drawer's hidden item opens draws the card idcard/generate
 * returns, and says it is unavailable when there is none.
 */
public class StudentCardTest extends AppTestBase {

    @Test
    public void cardShowsTheGeneratedBarcodeOfTheUser() throws Exception {
        PrivateActivity screen = signIn("jdoe", "secret");
        View card = openCard(screen);
        assertEquals("John Doe", ((TextView) card.findViewById(R.id.student_card_name)).getText().toString());
        // matches needs the whole string, "U1001-" and exactly four digits, e.g. "U1001-0427"; a
        // fifth digit fails.
        assertTrue(barcode(card).matches("U1001-\\d{4}"));
    }

    @Test
    public void offlineWithoutCachedCardSaysUnavailable() throws Exception {
        PrivateActivity screen = signIn("jdoe", "secret");
        // With no active network info, Robolectric's ConnectivityManager reports the device as
        // offline.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears the "studentCard" HTTP cache after going offline and before opening, so no
        // earlier card can be shown.
        CacheManager.getHttpCache(app(), "studentCard").evictAll();
        View card = openCard(screen);
        assertEquals(app().getString(R.string.student_card_unavailable), ((TextView) card.findViewById(R.id.student_card_number)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.student_card_barcode).getVisibility());
    }

    /**
     * Taps the drawer's student card item (hidden in the private drawer, still dispatched by the
     * menu) and returns the card row once the answer is drawn.
     */
    @SuppressWarnings("unchecked")
    private static View openCard(PrivateActivity screen) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_student_card, 0);
        // A one-element array lets the lambda hand the row out, since captured locals must be
        // effectively final.
        View[] row = new View[1];
        waitUntil(() -> {
            // Each poll advances the main looper by 100 ms, so posted and delayed work, such as
            // the dialog and the answer, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("TAG");
            // Stays null until the dialog is added and its view is created, which makes the poll
            // return false.
            RecyclerView list = dialog == null || dialog.getView() == null ? null : dialog.getView().findViewById(R.id.recycler_view);
            if (list == null || list.getAdapter() == null) return false;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            // Builds and binds a fresh holder for position 0 on each poll, so the row shows the
            // adapter's current data whether or not the list has laid out children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, 0);
            row[0] = holder.itemView;
            // Done once the name is non-blank and either the barcode is visible or the number text
            // is set, which covers both the card case and the unavailable case.
            return !((TextView) row[0].findViewById(R.id.student_card_name)).getText().toString().trim().isEmpty()
                    && (row[0].findViewById(R.id.student_card_barcode).getVisibility() == View.VISIBLE
                    || ((TextView) row[0].findViewById(R.id.student_card_number)).getText().length() > 0);
        });
        return row[0];
    }

    /** The text the card's CODE_128 barcode image encodes, read back with ZXing. */
    private static String barcode(View card) throws Exception {
        // The cast throws ClassCastException if the ImageView holds anything other than a
        // BitmapDrawable.
        Bitmap image = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.student_card_barcode)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // With the stride equal to the width, the pixels are filled row by row as ARGB ints.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // decode throws NotFoundException when no CODE_128 barcode is found, which fails the test.
        return new Code128Reader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }
}
