package com.melvonor.melvonor.endpoint.webview;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.config.WebViewConfig;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Page of an embedded web site (WebviewPlaceholderFragment). No request goes to the school back
 * end: the WebView loads WebViewConfig.linkWebView itself and keeps its own cache.
 */
public class WebViewEndpoint implements Endpoint<Void> {

    private int name;

    /**
     * Sets the string resource of the page name and returns this endpoint. UiWrapper picks the web
     * page fragment when that name equals title_webview.
     */
    public WebViewEndpoint setName(int name) {
        this.name = name;
        return this;
    }

    @Override
    public String getName(Context context) {
        return context.getString(name);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(name);
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    @Override
    public Call<Void> get(Context context, EndpointInterface endpointInterface) {
        return null;
    }

    @Override
    public Callback<Void> objectCallback(View rootView) {
        return null;
    }

    /**
     * Loads the page chosen by the activity title into the WebView of rootView; the previous call
     * is handed back unchanged.
     */
    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call previousCall) {
        WebviewPlaceholderFragment.restoreData(rootView, WebViewConfig.linkWebView(WebViewConfig.baseUrl(), config));
        return previousCall;
    }

    /**
     * Nothing to do: the WebView serves its own cache.
     */
    @Override
    public void callCachedData(View rootView) {
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }
}
