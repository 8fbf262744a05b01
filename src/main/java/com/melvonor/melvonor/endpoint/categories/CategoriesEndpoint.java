/*
 * Loads knowledge-base categories from the server, shows them in a RecyclerView, and falls back to
 * cached JSON when the request fails. callData builds a Retrofit client from the URL and
 * OkHttpClient registered for the endpoint name, gets the Call from get, and enqueues it with
 * objectCallback. On a successful response the callback runs applyData. On a non-2xx response or a
 * failure it reads the cache through getCache, builds a subtitle with getMessage and runs
 * applyDataFailure. Both paths replace the adapter and filteredCategories, which
 * setupAdapterFilter later searches, and both filter by isPrivate, which callData sets from the
 * host activity.
 */
package com.melvonor.melvonor.endpoint.categories;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.PrivateActivity;
import com.melvonor.melvonor.PublicActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesAdapter;
import com.melvonor.melvonor.endpoint.categories.adapter.CategoriesResponse;
import com.melvonor.melvonor.endpoint.categories.profile.CategoriesProfiles;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.FiltersUtils;
import com.melvonor.melvonor.utils.LoaderBox;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.cache.CacheManager;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoriesEndpoint implements Endpoint<List<CategoriesResponse>> {

    public static final String ENDPOINT_NAME = "knowledgebase";
    /**
     * getName resolves this id in both overloads; because the field is not final, assigning it
     * elsewhere changes the screen title.
     */
    public static  Integer NAME = R.string.action_about;
    public static Integer NAME_CATEGORIES = R.string.section_categories;


    private static final String TAG = "CategoriesEndpoint";
    /**
     * Categories that passed the visibility filter in the last applied result; setupAdapterFilter
     * searches only these. Starts empty.
     */
    private List<CategoriesResponse> filteredCategories = new ArrayList<>();
    private transient FragmentManager fragmentManager;
    private transient Activity activity;
    /**
     * Recreated on every callData, then shown or dismissed by setUiInProgress through the stored
     * fragmentManager.
     */
    private transient LoaderBox alert;
    /**
     * Null until the first result is applied. A non-null adapter marks a reload, which is the only
     * case where the loader dialog is shown and dismissed.
     */
    private CategoriesAdapter adapter;
    /**
     * Only ever set to true in this class, when the hosting activity is a PrivateActivity.
     */
    private boolean isPrivate;


    /**
     * Reads the cached JSON for this URL and endpoint name; a missing entry or malformed JSON
     * gives an empty list instead of an exception.
     */
    public static List<CategoriesResponse> getCache(Context context, HttpUrl httpUrl) {
        String json = CacheManager.getFromCache(context, httpUrl, ENDPOINT_NAME);

        List<CategoriesResponse> categoriesResponses;
        try {
            categoriesResponses = (json != null) ? new Gson().fromJson(json, new TypeToken<List<CategoriesResponse>>() {
            }.getType()) : new ArrayList<>();
        } catch (JsonSyntaxException ex) {
            categoriesResponses = new ArrayList<>();
        }
        return categoriesResponses;
    }


    @Override
    public String getName(Context context) {
        return context.getString(NAME);
    }
    @Override
    public String getName(Context context, int position) {
        return context.getString(NAME);
    }

    @Override
    public Boolean canSearch() {
        return true;
    }

    @Override
    public Call<List<CategoriesResponse>> get(Context context, EndpointInterface endpointInterface) {

        String token = LoginTools.getIdToken(context);
        // Logged-in users send an empty profiles header; others send the knowledge-base string
        // stored by LoginTools.
        String profileId = LoginTools.isLogged(context) ? "" : LoginTools.getKnowledgebaseStr(context);

        return endpointInterface.getCategoriesV3(token, profileId);
    }

    @Override
    public Callback<List<CategoriesResponse>> objectCallback(View rootView) {
        return new Callback<List<CategoriesResponse>>() {
            @Override
            public void onResponse(@NonNull Call<List<CategoriesResponse>> call, @NonNull Response<List<CategoriesResponse>> response) {
                if (adapter != null)
                    setUiInProgress(false);

                // A non-2xx status is handled like a network failure: cached categories are shown
                // with the last-update subtitle.
                if (response.isSuccessful()) {
                    applyData(rootView, response.body());
                } else {
                    List<CategoriesResponse> cached = getCache(rootView.getContext(), call.request().url());
                    String subtitle = getMessage(rootView.getContext(), cached);
                    applyDataFailure(rootView, cached, subtitle);
                }

                //Close refresh swipe view
                final SwipeRefreshLayout swipeToRefresh = rootView.findViewById(R.id.swipe_to_refresh);
                // Posted to the layout's queue so the indicator stops after this callback has run;
                // refresh stays disabled afterwards.
                swipeToRefresh.post(() -> {
                    swipeToRefresh.setRefreshing(false);
                    swipeToRefresh.setEnabled(false);
                });
            }

            @Override
            public void onFailure(@NonNull Call<List<CategoriesResponse>> call, Throwable t) {
                if (adapter != null)
                    setUiInProgress(false);

                List<CategoriesResponse> cached = getCache(rootView.getContext(), call.request().url());
                String subtitle = getMessage(rootView.getContext(), cached);
                applyDataFailure(rootView, cached, subtitle);

                final SwipeRefreshLayout swipeToRefresh = rootView.findViewById(R.id.swipe_to_refresh);
                new UiWrapper().swipeRefreshCallback(swipeToRefresh, false);
            }
        };
    }

    @Override
    public void callCachedData(View rootView) {
        //No implementation
    }

    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call call) {
        alert = new LoaderBox();
        fragmentManager = fragment.getFragmentManager();

        // The first load shows no dialog because adapter is still null, and the callback dismisses
        // only under the same condition.
        if (adapter != null)
            setUiInProgress(true);

        // A PrivateActivity host makes the visibility filter and the adapters use private mode.
        activity = fragment.getActivity();
        if (activity instanceof PrivateActivity)
            isPrivate = true;

        // Retrofit's builder throws if the base URL does not end in a slash, so the URL registered
        // for knowledgebase must end in one.
        String url = new EndpointWrapper().getUrlByEndpoint(rootView.getContext().getApplicationContext(), CategoriesEndpoint.ENDPOINT_NAME);

        OkHttpClient client = NetworkUtils.client(rootView.getContext().getApplicationContext(), ENDPOINT_NAME);

        activity = fragment.getActivity();
        if (activity instanceof PrivateActivity)
            isPrivate = true;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        EndpointInterface endpointInterface = retrofit.create(EndpointInterface.class);

        // The request runs asynchronously. The enqueued Call is returned so the caller holds it,
        // and results arrive through objectCallback.
        Call<List<CategoriesResponse>> catCall = get(rootView.getContext().getApplicationContext(), endpointInterface);
        catCall.enqueue(objectCallback(rootView));
        return catCall;
    }

    /**
     * Matching is a case-insensitive literal substring search on the first translation's title or
     * content, so regex characters typed by the user have no special meaning. For example, "math"
     * matches a title "Mathematics", and empty text matches every category. Each category needs at
     * least one translation with non-null title and content, and adapter must already exist.
     */
    @Override
    public void setupAdapterFilter(String text) {
        List<CategoriesResponse> matches = new ArrayList<>();
        if (filteredCategories != null) {
            for (CategoriesResponse categoriesResponse : filteredCategories) {
                final Pattern pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
                if (pattern.matcher(categoriesResponse.getTranslations().get(0).getTitle()).find() || pattern.matcher(categoriesResponse.getTranslations().get(0).getContent()).find())
                    matches.add(categoriesResponse);
            }
        }
        adapter.setFilter(matches, text);
    }

    @Override
    public String getCountlyName(Context context) {
        return new CountlyWrapper().getCountlyEndpoint(context, context.getString(R.string.countly_categories_public), context.getString(R.string.countly_categories_user));
    }

    /**
     * Only PublicActivity and PrivateActivity hosts get the button; for any other host the method
     * returns and changes nothing. The icon is tinted white. A click posts a CategoriesProfiles
     * task, built with this endpoint, to a Handler on the clicking thread, so it runs after the
     * click has been handled.
     */
    @Override
    public void initFab(MelvonorActivity activity) {
        FloatingActionButton floatingActionButton;
        if(activity instanceof PublicActivity) floatingActionButton = ((PublicActivity) activity).getFab();
        else if(activity instanceof PrivateActivity) floatingActionButton = ((PrivateActivity) activity).getFab();
        else return;

        Drawable icon = ContextCompat.getDrawable(activity, R.drawable.ic_baseline_tune_24dp);
        if(icon!=null)icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        floatingActionButton.setImageDrawable(icon);
        floatingActionButton.postInvalidate();
        floatingActionButton.setOnClickListener(view -> new Handler().post(new CategoriesProfiles(activity, this)));
    }


    /**
     * Set UI On-progress
     *
     * @param onProgress A variable used for identify if the UI is On-progress (dialog is showed)
     */
    private void setUiInProgress(boolean onProgress) {
        try {
            if (onProgress) {
                // DialogFragment.show on a fragment that is already added throws, so a second
                // reload while the dialog is up leaves it as it is.
                if (!alert.isAdded()) {
                    alert.show(fragmentManager, "tag");
                    alert.setCancelable(false);
                }
            } else {
                alert.dismiss();
            }
        } catch (IllegalStateException | NullPointerException ex) {
            // Showing or dismissing after the activity has saved its state, or before callData has
            // set alert, throws. The error is printed and the request flow continues.
            ex.printStackTrace();
        }
    }


    /**
     * Apply data in Adapter
     *
     * @param rootView View to obtain the RecyclerView and send context to the Adapter
     * @param categories Contain categories JSON response
     */
    private void applyData(View rootView, final List<CategoriesResponse> categories) {

        // rootView's context must be an Activity for runOnUiThread, or the cast throws. If the
        // layout lacks recycler_view, nothing is shown.
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                Context context = rootView.getContext();
                filteredCategories = FiltersUtils.filterVisibilityCategories(categories, isPrivate, 0);
                // An empty result after filtering shows the no-categories state. When offline, the
                // received list is still shown but in the no-internet state.
                if (filteredCategories.isEmpty()) {
                    adapter = new CategoriesAdapter(new ArrayList<>(), context, Tools.RESPONSE_NULL, rootView.getContext().getString(R.string.no_categories), isPrivate);
                } else if (!NetworkUtils.isOnline(rootView.getContext())) {
                    adapter = new CategoriesAdapter(filteredCategories, context, Tools.NO_INTERNET, rootView.getContext().getString(R.string.no_internet), isPrivate);
                } else {
                    adapter = new CategoriesAdapter(filteredCategories, context, isPrivate);
                }

                recyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * Apply data in Adapter in the case of a failed or unsuccessful request
     *
     * @param rootView View to obtain the RecyclerView and send context to Adapter constructor
     * @param categories Contain cached categories
     */
    private void applyDataFailure(View rootView, final List<CategoriesResponse> categories, String subtitle) {

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        ((Activity) rootView.getContext()).runOnUiThread(() -> {
            if (recyclerView != null) {
                File file = new File(rootView.getContext().getCacheDir(), ENDPOINT_NAME);
                Calendar c = Calendar.getInstance();
                String date = rootView.getContext().getString(R.string.unknown);
                // The cache file's modification time gives the day and month, for example 5/3 for
                // March 5, since Calendar months start at 0. Without the file the date reads as
                // unknown.
                if (file.exists()) {
                    c.setTimeInMillis(file.lastModified());
                    date = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1);
                }
                String lastUpdate = rootView.getContext().getText(R.string.last_update) + " " + date;
                // When offline, the last-update line is wrapped into the no-internet message after
                // a line break. An empty cache shows the given subtitle, which starts with the
                // no-categories notice.
                String message = categories.isEmpty() ? subtitle : (!NetworkUtils.isOnline(rootView.getContext()) ? rootView.getContext().getString(R.string.no_internet_text, "\n" + lastUpdate) : lastUpdate);
                // The message was chosen from the unfiltered list. Cached categories that all fail
                // the visibility filter therefore give an empty list with a last-update message
                // rather than the no-categories text.
                filteredCategories = FiltersUtils.filterVisibilityCategories(categories, isPrivate, 0);
                adapter = new CategoriesAdapter(filteredCategories, rootView.getContext(), Tools.ON_FAILURE, message, isPrivate);
                recyclerView.setAdapter(adapter);
            }
        });
    }

    private String getMessage(Context context, List<CategoriesResponse> data) {

        // Without the cache file, lastModified returns 0, so the date shows time zero in the local
        // time zone. The date is formatted as "d MMM" in the default locale, for example "5 Mar".
        File file = new  File (context.getCacheDir(), ENDPOINT_NAME);
        Date date = new Date ();
        date.setTime(file.lastModified());
        SimpleDateFormat formatter = new SimpleDateFormat ("d MMM", Locale.getDefault());
        String subtitle = context.getString(R.string.last_update) + " " + formatter.format (date);

        if(!NetworkUtils.isOnline(context))
            subtitle += "\n"+ NetworkUtils.errorMessage(context);

        // For an empty cache while offline, the result is the no-categories line, then the
        // last-update line, then the network error message, each on its own line.
        if(data.isEmpty())
            subtitle = context.getString(R.string.no_categories) + "\n" + subtitle;

        return subtitle;
    }

}
