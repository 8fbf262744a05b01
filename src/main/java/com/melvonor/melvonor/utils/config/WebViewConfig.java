/*
 * Builds the single WebView endpoint list and picks a query prefix for it. linkWebView depends on
 * Config: the context must be the Config application instance or the cast throws
 * ClassCastException.
 */
package com.melvonor.melvonor.utils.config;

import android.app.Activity;
import android.content.Context;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.webview.WebViewEndpoint;

import java.util.ArrayList;

public class WebViewConfig {
    public static ArrayList<Endpoint<?>> getWebView() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new WebViewEndpoint().setName(R.string.title_webview));
        return endpoints;
    }

    public static String linkWebView(String linkWebView, Context context) {
        Activity activity = ((Config) context).getCurrentActivity();
        // The choice rests on the current activity's title, which getEndpointArrayListBySection
        // set; a null activity or any other title falls through to the second prefix.
        if (activity != null && activity.getTitle().equals(context.getString(R.string.title_webview))) {
            return "https://reservation.affluences.com/site/400?type=1&";
        } else {
            return "https://reservation.affluences.com/site/400?type=10&";
        }
    }

    public static String baseUrl(){
        return "";
    }
}
