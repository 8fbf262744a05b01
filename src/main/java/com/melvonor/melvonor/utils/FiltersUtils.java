package com.melvonor.melvonor.utils;

import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.endpoint.events.adapter.EventsResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List filters applied before the adapters. Every filter accepts null and never returns null.
 */
public class FiltersUtils {

    private FiltersUtils() {
    }

    /**
     * Keeps the categories shown to the current audience: visibility "all" or empty for everyone,
     * "private" for a logged-in user, "public" otherwise.
     *
     * @param level the category level to keep; 0 keeps the top-level categories
     */
    public static List<CategoriesResponse> filterVisibilityCategories(List<CategoriesResponse> categories, boolean isPrivate, int level) {
        List<CategoriesResponse> visible = new ArrayList<>();
        if (categories == null) return visible;
        String audience = isPrivate ? "private" : "public";
        for (CategoriesResponse category : categories) {
            String visibility = category.getVisibility();
            if (category.getLevel() == level
                    && (visibility.isEmpty() || "all".equals(visibility) || audience.equals(visibility))) {
                visible.add(category);
            }
        }
        return visible;
    }

    /**
     * Drops the events that are already over. Items without a readable end date are kept.
     */
    public static List<EventsResponse> filterEvent(List<EventsResponse> events) {
        List<EventsResponse> current = new ArrayList<>();
        if (events == null) return current;
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        Date now = new Date();
        for (EventsResponse event : events) {
            try {
                if (parser.parse(event.getEnd()).before(now)) continue;
            } catch (ParseException | NullPointerException e) {
                // no end date: kept
            }
            current.add(event);
        }
        return current;
    }
}
