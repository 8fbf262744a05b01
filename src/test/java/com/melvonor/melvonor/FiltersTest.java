/*
 * Tests the filters applied to category and event lists before they reach adapters, feeding
 * Gson-built or hand-built lists straight into FiltersUtils. Categories are kept by signed-in
 * state and level; events are dropped only when their end has passed. A null input yields an empty
 * list for both filters.
 */
package com.melvonor.melvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;
import com.melvonor.melvonor.utils.FiltersUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The list filters the sections apply before their adapters.
 */
public class FiltersTest extends AppTestBase {

    @Test
    public void categoriesKeepTopLevelOnesOfTheAudience() {
        // Five categories: visibility all, none given, public, private, and one at level 1; titles
        // identify each in the results.
        List<CategoriesResponse> all = new Gson().fromJson("[{\"visibility\":\"all\",\"translations\":[{\"title\":\"a\"}]},"
                + "{\"translations\":[{\"title\":\"none\"}]},{\"visibility\":\"public\",\"translations\":[{\"title\":\"pub\"}]},"
                + "{\"visibility\":\"private\",\"translations\":[{\"title\":\"priv\"}]},"
                + "{\"visibility\":\"all\",\"level\":1,\"translations\":[{\"title\":\"sub\"}]}]",
                new TypeToken<List<CategoriesResponse>>() {
                }.getType());
        // A visitor at level 0 keeps all, missing and public visibility, drops private, and drops
        // the level-1 entry.
        assertEquals("[a, none, pub]", titles(FiltersUtils.filterVisibilityCategories(all, false, 0)));
        // Signed in, private replaces public; a missing visibility is kept in both cases.
        assertEquals("[a, none, priv]", titles(FiltersUtils.filterVisibilityCategories(all, true, 0)));
        // Level 1 returns only the level-1 entry, whatever its visibility.
        assertEquals("[sub]", titles(FiltersUtils.filterVisibilityCategories(all, true, 1)));
        assertTrue(FiltersUtils.filterVisibilityCategories(null, false, 0).isEmpty());
    }

    @Test
    public void eventsDropOnlyThoseAlreadyOver() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        long now = System.currentTimeMillis();
        List<EventsResponse> events = new ArrayList<>();
        // Ends a minute ago, in a minute, the unparseable "soon" and null; the null-end event is
        // named "none" so it can still be built.
        for (String end : new String[]{format.format(new Date(now - 60000)), format.format(new Date(now + 60000)), "soon", null})
            events.add(new EventsResponse(end == null ? "none" : end, "", "", "", "", "", end, "", ""));
        List<EventsResponse> kept = FiltersUtils.filterEvent(events);
        // Only the already-ended first event is dropped; the unparseable and null ends are kept,
        // in their original order.
        assertEquals(events.subList(1, 4), kept);
        assertTrue(FiltersUtils.filterEvent(null).isEmpty());
    }

    private static String titles(List<CategoriesResponse> categories) {
        List<String> titles = new ArrayList<>();
        for (CategoriesResponse category : categories) titles.add(category.getTranslations().get(0).getTitle());
        return titles.toString();
    }
}
