/*
 * Tests the list sections by reading what their adapters bind, with no scrolling. list finds a
 * page's RecyclerView through the pager adapter, row binds one position into a fresh holder, and
 * shown flattens the visible texts of all rows into one string. await polls while moving the main
 * looper clock forward. The offline cases clear the active network, so reopening a section serves
 * its cached copy under a notice row. Evicting that section's HTTP cache then leaves a single
 * status row.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.melvonor.melvonor.endpoint.categories.SearchCategoriesActivity;
import com.melvonor.melvonor.endpoint.events.adapter.EventsAdapter;
import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;
import com.melvonor.melvonor.endpoint.webview.WebviewPlaceholderFragment;
import com.melvonor.melvonor.utils.cache.CacheManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The list sections: knowledge base (profiles, search screen), press, social, web pages, the web
 * page list and job offers, with their offline fallbacks.
 */
public class SectionListsTest extends AppTestBase {

    /** Status row text offline: the no-internet notice over the last update. */
    private static final Supplier<String> NOTICE = () -> app().getString(R.string.no_internet_text, "\n" + app().getString(R.string.last_update));

    /**
     * The public knowledge base starts with four categories. The FAB opens a profile dialog, and
     * the list follows the profile chosen there.
     */
    @Test
    public void knowledgeBaseFollowsProfilesChosenThroughTheFab() {
        PublicActivity screen = passOnboarding(launch());
        await(() -> count(list(screen, 0)) == 4);
        // A trailing "|" in a needle means the whole text of one TextView, not the start of a
        // longer one.
        assertTrue(shown(list(screen, 0)).contains("Exams and grades|") && shown(list(screen, 0)).contains("Admissions|"));
        assertFalse(shown(list(screen, 0)).contains("Student card"));

        screen.getFab().performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects the third entry of the dialog's list; confirming reloads the list with that
        // profile's three categories.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> count(list(screen, 0)) == 3);
        assertTrue(shown(list(screen, 0)).contains("Teaching resources|"));
        assertFalse(shown(list(screen, 0)).contains("Exams and grades"));
    }

    /**
     * A signed-in student gets the private category of their profile next to the shared ones, and
     * nothing of other profiles.
     */
    @Test
    public void knowledgeBaseOfAStudentHoldsPrivateCategoriesOfTheirProfile() {
        PrivateActivity screen = signIn("jdoe", "secret");
        open(screen, R.id.nav_home);
        await(() -> count(list(screen, 0)) == 3);
        assertTrue(shown(list(screen, 0)).contains("Student card|") && shown(list(screen, 0)).contains("Exams and grades|"));
        assertFalse(shown(list(screen, 0)).contains("Admissions") || shown(list(screen, 0)).contains("Teaching resources"));
    }

    @Test
    public void knowledgeBaseSearchScreenFiltersLiterallyIgnoringCase() {
        PublicActivity screen = passOnboarding(launch());
        await(() -> count(list(screen, 0)) == 4);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        await(() -> toolbar.getMenu().findItem(R.id.action_search_categories) != null);
        // On the knowledge base page the toolbar offers the categories search, while the generic
        // search item stays hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_search_categories, 0);
        SearchCategoriesActivity search = startNext();
        RecyclerView found = search.findViewById(R.id.recycler_view_search_categories);
        SearchView field = search.findViewById(R.id.search_view_categories);

        // The query matches ignoring case: EXAMS finds the one category spelled Exams.
        field.setQuery("EXAMS", false);
        assertTrue(shown(found).startsWith("Exams and grades|") && count(found) == 1);
        // "+33 1" finds the contact category, so the plus sign is matched as plain text.
        field.setQuery("+33 1", false);
        assertTrue(shown(found).startsWith("Contact the school|") && count(found) == 1);
        // "(" matches nothing, and clearing the query lists all four categories again.
        field.setQuery("(", false);
        assertEquals(0, count(found));
        field.setQuery("", false);
        assertEquals(4, count(found));
    }

    @Test
    public void offlineKnowledgeBaseShowsCachedCopyWithNoticeElseStatusRow() throws Exception {
        PublicActivity screen = passOnboarding(launch());
        await(() -> count(list(screen, 0)) == 4);
        offline();
        open(screen, R.id.nav_home);
        // Offline, reopening the section gives five rows: the no-internet row first, then the four
        // cached categories.
        await(() -> count(list(screen, 0)) == 5);
        assertTrue(shown(list(screen, 0)).startsWith(app().getString(R.string.no_internet) + "|\nContact the school|"));

        // With the knowledgebase cache evicted there is nothing to fall back on. One row remains,
        // showing the no-categories text above the last update label.
        CacheManager.getHttpCache(app(), "knowledgebase").evictAll();
        open(screen, R.id.nav_home);
        await(() -> count(list(screen, 0)) == 1);
        assertTrue(shown(list(screen, 0)).startsWith(app().getString(R.string.no_categories) + "\n" + app().getString(R.string.last_update)));
    }

    @Test
    public void pressShowsNewsAndSearchesEventsFromTheMenu() {
        PublicActivity screen = passOnboarding(launch());
        open(screen, R.id.nav_news);
        await(() -> shown(list(screen, 0)).contains("New library hours"));
        assertTrue(shown(list(screen, 0)).contains("Case competition won"));

        // Page 1 of the press section lists events, and the toolbar search item must become
        // visible there before it is used.
        screen.getViewPager().setCurrentItem(1);
        await(() -> shown(list(screen, 1)).contains("Open day|") && shown(list(screen, 1)).contains("Finance conference|"));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        await(() -> toolbar.getMenu().findItem(R.id.action_search) != null && toolbar.getMenu().findItem(R.id.action_search).isVisible());
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("AMPHI", false);
        // The menu search narrows the events page to a single row, Finance conference.
        assertEquals(1, count(list(screen, 1)));
        assertTrue(shown(list(screen, 1)).startsWith("Finance conference|"));

        // A row that showed an event without dates shows the dates of the next event bound to it.
        EventsResponse undated = new EventsResponse("Talk", "event", "", "", "", "", "", "", "");
        // One holder is bound at position 0, then at position 1, as a RecyclerView reuses holders;
        // after the dated event, its start and end rows must be visible.
        EventsAdapter adapter = new EventsAdapter(List.of(undated, new EventsResponse("Fair", "event", "2030-01-02 10:00:00 +0000", "", "", "", "2030-01-02 12:00:00 +0000", "", "")), screen);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list(screen, 1), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.linear_event_start).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.linear_event_end).getVisibility());
    }

    @Test
    public void socialShowsPostsTweetsAndVideos() {
        PublicActivity screen = passOnboarding(launch());
        open(screen, R.id.nav_social);
        await(() -> shown(list(screen, 0)).contains("Congratulations to the class of 2026!"));
        screen.getViewPager().setCurrentItem(1);
        await(() -> shown(list(screen, 1)).contains("Our students won the regional case competition!"));
        // a tweet given by its bare status id opens the status page
        row(list(screen, 1), 0).findViewById(R.id.twitter_more).performClick();
        // nextStarted takes the intent off the queue, so each check consumes the start it reads.
        assertEquals("https://twitter.com/escp/status/1870000000000000001", nextStarted().getDataString());
        // Page 2 of the social section lists the videos.
        screen.getViewPager().setCurrentItem(2);
        await(() -> shown(list(screen, 2)).contains("Campus tour") && shown(list(screen, 2)).contains("Alumni talk"));
    }

    @Test
    public void webPagesLoadThePageOfTheirTitleAndTheListOpensItsPages() {
        PublicActivity screen = passOnboarding(launch());
        open(screen, R.id.nav_web);
        // Each web item loads its own URL into the fragment's static WebView, and await polls
        // until the last loaded URL matches.
        await(() -> "https://reservation.affluences.com/site/400?type=1&".equals(loaded()));
        open(screen, R.id.nav_web2);
        await(() -> "https://reservation.affluences.com/site/400?type=10&".equals(loaded()));

        open(screen, R.id.nav_webviews);
        await(() -> shown(list(screen, 0)).contains("Library") && shown(list(screen, 0)).contains("Campus life"));
        // Clicking the second row of the web page list starts an activity whose data is that
        // page's URL.
        row(list(screen, 0), 1).performClick();
        assertEquals("https://campus.example/life", nextStarted().getDataString());
    }

    @Test
    public void jobOffersShowOffersAndEventsTabs() {
        PrivateActivity screen = signIn("jdoe", "secret");
        open(screen, R.id.nav_jobteaser);
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // The first tab carries the job offer title, and its list holds three offers.
        assertEquals(app().getString(R.string.job_offer), tabs.getTabAt(0).getText().toString());
        await(() -> shown(list(screen, 0)).contains("Financial analyst intern|"));
        assertEquals(3, count(list(screen, 0)));
        assertTrue(shown(list(screen, 0)).contains("North Bank"));
        // Clicking the first offer starts an activity with the offer's URL as data.
        row(list(screen, 0), 0).performClick();
        assertEquals("https://careers.example/offers/101", nextStarted().getDataString());

        // Selecting tab 1 shows the events of the job section in the second page's list.
        tabs.getTabAt(1).select();
        await(() -> shown(list(screen, 1)).contains("Banking recruitment fair|") && shown(list(screen, 1)).contains("CV workshop|"));
    }

    @Test
    public void offlineFeedShowsCachedCopyWithNoticeElseStatusRow() throws Exception {
        PublicActivity screen = passOnboarding(launch());
        open(screen, R.id.nav_social);
        // Two posts load online. Offline, the same posts come back under the notice row, three
        // rows in all.
        await(() -> count(list(screen, 0)) == 2);
        offline();

        open(screen, R.id.nav_social);
        await(() -> count(list(screen, 0)) == 3);
        assertTrue(shown(list(screen, 0)).startsWith(NOTICE.get()));
        assertTrue(shown(list(screen, 0)).contains("Congratulations to the class of 2026!"));

        // With the facebook cache evicted, one row is left whose only visible text is the
        // no-content message.
        CacheManager.getHttpCache(app(), "facebook").evictAll();
        open(screen, R.id.nav_social);
        await(() -> count(list(screen, 0)) == 1);
        assertEquals(app().getString(R.string.no_feed_content) + "|", shown(list(screen, 0)));
    }

    /**
     * Clearing the active network info makes the app see no connection for the rest of the test.
     */
    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The URL last loaded into the fragment's static WebView, or null while no web fragment has
     * created it.
     */
    private static String loaded() {
        return WebviewPlaceholderFragment.webView == null ? null : shadowOf(WebviewPlaceholderFragment.webView).getLastLoadedUrl();
    }

    /**
     * Each call removes the intent it returns from the queue, so two calls never return the same
     * start.
     */
    private static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Picks a drawer item through its menu. Picking the section already shown reloads it, which
     * the offline tests rely on.
     */
    private static void open(MelvonorActivity screen, int item) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Polls with the main looper's clock moving, so frames and delayed posts run too. */
    private static void await(BooleanSupplier condition) {
        // Each poll first advances the looper clock by 100 ms, so a 500 ms delay is passed after
        // five polls.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Returns null while the page's fragment or its view does not exist yet, so await conditions
     * may call it before the section has loaded.
     */
    private static RecyclerView list(MelvonorActivity screen, int page) {
        Fragment fragment = ((SectionsPagerAdapter) screen.getViewPager().getAdapter()).getFragment(page);
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recycler_view);
    }

    /**
     * -1 stands for no list or no adapter yet; no expected count equals it, so await keeps
     * polling.
     */
    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** Row i of the list, as its adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        // The holder is created and bound by hand, so any position can be read whether or not the
        // list has laid it out.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The visible texts of every row, "|" between views and a line break between rows. */
    private static String shown(RecyclerView list) {
        // Rows are joined by line breaks; e.g. a first row with texts A and B and a second with C
        // give "A|B|\nC|".
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < count(list); i++)
            all.append(i == 0 ? "" : "\n").append(texts(row(list, i)));
        return all.toString();
    }

    /**
     * A view that is not VISIBLE adds nothing, subtree included. A TextView adds its text and a
     * "|", and its children are not searched.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }
}
