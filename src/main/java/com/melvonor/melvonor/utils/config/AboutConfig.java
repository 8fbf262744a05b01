/*
 * Builds the two lists the About section needs: getAbout turns string resources into display items
 * through the wrapped context's resources, while the static getAboutEndpoint supplies the
 * endpoints that Config returns when the home entry is chosen.
 */
package com.melvonor.melvonor.utils.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.about.adapter.AboutModel;
import com.melvonor.melvonor.endpoint.categories.CategoriesEndpoint;

import java.util.ArrayList;

public class AboutConfig extends ContextWrapper {
    private static final String TAG = AboutConfig.class.getSimpleName();

    public AboutConfig(Context base) {
        super(base);
    }

    /**
     * Returns the welcome item first, then the description item. The description passes
     * ResourcesCompat.ID_NULL (0), which Android never assigns as a resource id, so it has no
     * drawable.
     */
    public ArrayList<AboutModel> getAbout() {
        ArrayList<AboutModel> items = new ArrayList<>();

        // Resources come from the wrapped base context, so the strings resolve for that context's
        // current configuration.
        Resources res = this.getResources();
        items.add(new AboutModel(res.getString(R.string.home_about_wellcome), R.drawable.paris));
        items.add(new AboutModel(res.getString(R.string.home_about_description), ResourcesCompat.ID_NULL));

        return items;
    }

    /**
     * Static and needs no context, so Config can call it without building an AboutConfig; each
     * call returns a new one-element list.
     */
    public static ArrayList<Endpoint<?>> getAboutEndpoint() {
        ArrayList<Endpoint<?>> endpoints = new ArrayList<>();
        endpoints.add(new CategoriesEndpoint());
        return endpoints;
    }


}
