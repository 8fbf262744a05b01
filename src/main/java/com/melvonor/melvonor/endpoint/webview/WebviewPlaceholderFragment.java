/*
 * Sets up a page around a WebView with JavaScript and DOM storage enabled. Link clicks go through
 * PublicActivityWrapper.externalLinksHandler, and each finished page load stops the refresh
 * spinner. The first page comes, in order of preference, from a url saved in the instance state,
 * from the endpoint at the argument position (whose callData loads into this view), or from the
 * page of the activity title. The static webView is pointed at each newly created view. Saving and
 * clearing only act while that field still points at this fragment's own view, so a newer page's
 * WebView is left alone.
 */
package com.melvonor.melvonor.endpoint.webview;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.WebViewConfig;
import com.melvonor.melvonor.utils.wrapper.PublicActivityWrapper;
import com.melvonor.melvonor.utils.wrapper.UiWrapper;

import java.util.ArrayList;

/**
 * Page holding an embedded WebView (affluences reservations). Links to other sites open outside,
 * a swipe reloads the page, and Back walks the static webView's history.
 */
public class WebviewPlaceholderFragment extends Fragment {
    /**
     * Index into endpoints of the endpoint that drives this page.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Bundle key under which the current url survives re-creation.
     */
    private static final String KEY_URL = "webview";

    /**
     * WebView of the page shown last; null when none.
     */
    public static WebView webView;

    /**
     * Not kept in the Bundle, so a fragment that the system re-creates has null here and falls
     * back to the title's page.
     */
    private ArrayList<Endpoint<?>> endpoints;

    public static WebviewPlaceholderFragment newInstance(ArrayList<Endpoint<?>> endpoints, int position) {
        WebviewPlaceholderFragment fragment = new WebviewPlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        fragment.setEndpoints(endpoints);
        return fragment;
    }

    public void setEndpoints(ArrayList<Endpoint<?>> endpoints) {
        this.endpoints = endpoints;
    }

    /**
     * Loads url into the WebView of rootView; a null url loads the page chosen by the activity title.
     */
    public static void restoreData(View rootView, String url) {
        // rootView must contain R.id.webview.
        WebView view = rootView.findViewById(R.id.webview);
        // The fallback page is worked out from the application context.
        view.loadUrl(url != null ? url : WebViewConfig.linkWebView(WebViewConfig.baseUrl(), rootView.getContext().getApplicationContext()));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipe_to_refresh);
        // Assigning the field here makes this page the one that Back and the other static users of
        // webView see.
        webView = rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // affluences stays in the WebView, other sites open outside.
                return PublicActivityWrapper.externalLinksHandler(url, view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner for every finished load, whether it came from the first load,
                // a swipe or a link.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Without a saved state the swipe falls back to the page of the title (restoreData with null).
        UiWrapper.Companion.handleSwipeRefresh(swipeRefreshLayout, webView, savedInstanceState != null ? savedInstanceState : new Bundle(), rootView);
        new PublicActivityWrapper().webViewMessage(rootView.findViewById(R.id.webview_message), webView, swipeRefreshLayout, requireContext());

        // Missing arguments count as position 0.
        int position = getArguments() == null ? 0 : getArguments().getInt(ARG_POSITION);
        // A saved url wins, so after re-creation the user stays on the page they had reached.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_URL) != null) {
            restoreData(rootView, savedInstanceState.getString(KEY_URL));
        } else if (endpoints != null && position < endpoints.size()) {
            // Passes null as the previous call, since nothing is pending yet; for a
            // WebViewEndpoint this loads the title's page into rootView.
            endpoints.get(position).callData(rootView, (Config) requireActivity().getApplication(), this, null);
        } else {
            restoreData(rootView, null);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the url only while the static field still holds this fragment's WebView, so
        // another page's url is not stored here.
        if (webView != null && getView() != null && webView == getView().findViewById(R.id.webview)) {
            outState.putString(KEY_URL, webView.getUrl());
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the static field only if it still points at this view, so a newer page created
        // before this one is destroyed keeps its WebView.
        if (getView() != null && webView == getView().findViewById(R.id.webview)) webView = null;
        super.onDestroyView();
    }
}
