/*
 * Tests the contact section: opening it from the drawer, waiting for the map's asynchronous
 * callback and the campus cards, and checking that a marker click selects the matching card. A
 * card tap opens the campus detail, whose address row starts a geo map search. The main looper is
 * idled in short steps through await, so delayed posts run. A second test rebuilds the activity
 * through its controller and checks that the markers and marker-to-card selection survive the
 * rebuild.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.navigation.NavigationView;
import com.melvonor.melvonor.endpoint.contactmap.ContactDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Contact (nav_contact): campus cards under a map of the campus markers; a marker selects its
 * card, a card opens the campus detail, whose address opens a map search.
 */
public class ContactTest extends AppTestBase {

    @Test
    public void markersSelectCardsAndCardsOpenTheCampusDetail() {
        // The same activity reference is used throughout, so the contact page is looked up again
        // through page(screen) instead of being kept from before it exists.
        PublicActivity screen = passOnboarding(launch());
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        // The section's fragment is created and given a view only after queued main-looper tasks
        // run, so both steps are awaited.
        await(() -> page(screen) != null && page(screen).getView() != null);
        Fragment page = page(screen);
        ViewPager cards = page.getView().findViewById(R.id.viewpager_contact);
        // A one-element array lets the map callback store its result, since the lambda can only
        // capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // getMapAsync answers later, and markers and the cards' adapter are filled in separately,
        // so all three are awaited together before anything is counted.
        await(() -> map[0] != null && map[0].getMarkers().size() == 7 && cards.getAdapter() != null);
        assertEquals(7, cards.getAdapter().getCount());
        assertEquals("Berlin", map[0].getMarkers().get(2).getTitle());

        // A marker click selects the card at the same index, so marker 2 (Berlin) should bring
        // card 2 into view.
        map[0].clickMarker(map[0].getMarkers().get(2));
        await(() -> cards.getCurrentItem() == 2);
        // The click also moves the camera; its target latitude is checked to within 1e-6 degrees.
        assertEquals(52.524184, map[0].getCameraPosition().target.latitude, 1e-6);

        // The pager keeps only a few pages as children, and child order need not match adapter
        // position, so the Berlin card is found by its name text. If none matches, card stays null
        // and the next line throws.
        View card = null;
        for (int i = 0; i < cards.getChildCount(); i++)
            if ("Berlin".contentEquals(((TextView) cards.getChildAt(i).findViewById(R.id.name_contact)).getText()))
                card = cards.getChildAt(i);
        assertEquals("Beispielweg 1, 10000 Berlin, Germany", ((TextView) card.findViewById(R.id.address_contact)).getText().toString());
        View tapped = card;
        // taps closer than 300 ms to the cards' creation are dropped, so tap until one goes through
        waitUntil(() -> {
            tapped.performClick();
            return shadowOf(app()).peekNextStartedActivity() != null;
        });
        // The cast to ContactDetailActivity fails if the tap started any other screen.
        ContactDetailActivity detail = startNext();
        ViewGroup rows = detail.findViewById(R.id.contact_rows);
        // The detail shows three rows: row 0 is the address and row 2 the phone number.
        assertEquals(3, rows.getChildCount());
        assertEquals("+49 30 000 00 0", ((TextView) rows.getChildAt(2).findViewById(R.id.contact_text)).getText().toString());
        rows.getChildAt(0).performClick();
        // Clicking the address row starts a geo: intent with 0,0 coordinates and the address
        // percent-encoded as the query, spaces as %20 and commas as %2C.
        assertEquals("geo:0,0?q=Beispielweg%201%2C%2010000%20Berlin%2C%20Germany", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void theMapKeepsItsMarkersAfterARotation() {
        passOnboarding(launch());
        // Built through a controller so that recreate can be called on it; the launch above only
        // gets past onboarding.
        ActivityController<PublicActivity> controller = Robolectric.buildActivity(PublicActivity.class).setup();
        ((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_contact, 0);
        await(() -> page(controller.get()) != null && page(controller.get()).getView() != null);
        // recreate destroys and rebuilds the activity as a configuration change would, so
        // controller.get() and its page must be fetched again afterwards.
        controller.recreate();
        await(() -> page(controller.get()) != null && page(controller.get()).getView() != null);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) page(controller.get()).getChildFragmentManager().findFragmentById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null && map[0].getMarkers().size() == 7);
        ViewPager cards = page(controller.get()).getView().findViewById(R.id.viewpager_contact);
        map[0].clickMarker(map[0].getMarkers().get(2));
        await(() -> cards.getCurrentItem() == 2);
    }

    private static Fragment page(MelvonorActivity screen) {
        // The contact section is fragment 0 of the pager adapter; this stays null until the
        // fragment is built, which is why callers wait for a non-null result.
        return ((SectionsPagerAdapter) screen.getViewPager().getAdapter()).getFragment(0);
    }

    /**
     * Each poll advances the main looper by 100 ms, so posted and delayed tasks run, then rechecks
     * condition through waitUntil.
     */
    private static void await(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }
}
