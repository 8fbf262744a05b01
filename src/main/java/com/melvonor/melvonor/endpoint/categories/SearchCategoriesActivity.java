/*
 * Lists the cached categories filtered for the user's audience and narrows them as the search text
 * changes. onCreate builds the cache URL from the categories endpoint's base address and name,
 * reads the cached list, and gives the adapter either that list or an empty one with a
 * no-categories message. Each text change or submit runs filter, which rebuilds the matching list
 * from the full categories and hands it to the adapter along with the text.
 */
package com.melvonor.melvonor.endpoint.categories;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesAdapter;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.FiltersUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * Full-screen search in the knowledge-base categories, opened from action_search_categories. It
 * searches the categories the categories page last downloaded (the HTTP cache), filtered for the
 * current audience, by the first translation's title and content, literally and ignoring case.
 */
public class SearchCategoriesActivity extends AppCompatActivity {

    /**
     * Full filtered list; filter never changes it, so clearing the text shows every category
     * again.
     */
    private List<CategoriesResponse> categories = new ArrayList<>();
    private CategoriesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Config) getApplication()).applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_categories);

        Toolbar toolbar = findViewById(R.id.toolbar_search_categories);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The login status decides both the visibility filter and the adapter's mode.
        boolean isPrivate = LoginTools.isLogged(this);
        // Same URL as the categories page's request, so the cached response of that request is the
        // one read.
        HttpUrl httpUrl = HttpUrl.parse(new EndpointWrapper().getUrlByEndpoint(CategoriesEndpoint.ENDPOINT_NAME) + CategoriesEndpoint.ENDPOINT_NAME);
        categories = FiltersUtils.filterVisibilityCategories(CategoriesEndpoint.getCache(this, httpUrl), isPrivate, 0);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_search_categories);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With nothing cached, the adapter gets an empty list and RESPONSE_NULL with the
        // no-categories text, and filter then returns at once.
        if (categories.isEmpty()) {
            adapter = new CategoriesAdapter(new ArrayList<>(), this, Tools.RESPONSE_NULL, getString(R.string.no_categories), isPrivate);
        } else {
            adapter = new CategoriesAdapter(categories, this, isPrivate);
        }
        recyclerView.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.search_view_categories);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                return true;
            }
        });
    }

    private void filter(String text) {
        if (categories.isEmpty()) return;
        // quote makes the text literal: the query "a.b" matches only those three characters, not
        // "axb". An empty query matches every category.
        Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
        List<CategoriesResponse> found = new ArrayList<>();
        for (CategoriesResponse category : categories) {
            // Only the first translation is searched, by title and then by content.
            CategoriesResponse.Translation translation = category.getTranslations().get(0);
            if (pattern.matcher(translation.getTitle()).find() || pattern.matcher(translation.getContent()).find())
                found.add(category);
        }
        // found may be empty; the adapter receives the text along with the matches.
        adapter.setFilter(found, text);
    }
}
