package com.melvonor.melvonor.endpoint.contactmap;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.utils.config.Config;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The contact section. Its name, action_contact, makes UiWrapper open ContactMapFragment, which shows
 * the campuses of ContactConfig: nothing is requested from the server.
 */
public class ContactEndpoint implements Endpoint<Void> {

    @Override
    public String getName(Context context) {
        return context.getString(R.string.action_contact);
    }

    @Override
    public String getName(Context context, int position) {
        return context.getString(R.string.action_contact);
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
     * All content is local; the previous call is handed back unchanged.
     */
    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call previousCall) {
        return previousCall;
    }

    @Override
    public void callCachedData(View rootView) {
    }

    /**
     * Null: Config records the contact view when the section opens.
     */
    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity activity) {

    }
}
