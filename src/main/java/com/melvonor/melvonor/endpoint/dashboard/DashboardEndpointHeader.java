/*
 * Fills the dashboard greeting tile entirely from values LoginTools already holds. callData and
 * callCachedData both end in the same view filling. get can build a whoami request, but nothing in
 * this class sends it, and objectCallback offers no handler for a response. Both names and the
 * Countly name are null.
 */
package com.melvonor.melvonor.endpoint.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.EndpointInterface;
import com.melvonor.melvonor.endpoint.Endpoint;
import com.melvonor.melvonor.endpoint.header.HeaderWhoamiEndpoint;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Dashboard tile greeting the signed-in user: picture, name and program, from the whoami values
 * LoginTools stored. Like DashboardEndpointPlanning, it makes no request.
 */
public class DashboardEndpointHeader implements Endpoint<HeaderWhoamiEndpoint> {

    /**
     * No section name.
     */
    @Override
    public String getName(Context context) {
        return null;
    }

    /**
     * Same null for every position.
     */
    @Override
    public String getName(Context context, int position) {
        return null;
    }

    @Override
    public Boolean canSearch() {
        return false;
    }

    /**
     * The call carries the login, the token stored for the whoami endpoint name, the current
     * timestamp and a full URL. That URL is the base URL EndpointWrapper maps to that name,
     * followed by the name itself.
     */
    @Override
    public Call<HeaderWhoamiEndpoint> get(Context context, EndpointInterface apiInterface) {
        return apiInterface.getWhoami(
                LoginTools.getLogin(context),
                LoginTools.getToken(context, HeaderWhoamiEndpoint.ENDPOINT_NAME),
                LoginTools.getTimestampMethod(),
                new EndpointWrapper().getUrlByEndpoint(HeaderWhoamiEndpoint.ENDPOINT_NAME) + HeaderWhoamiEndpoint.ENDPOINT_NAME);
    }

    /**
     * No callback, so no whoami response is handled here.
     */
    @Override
    public Callback<HeaderWhoamiEndpoint> objectCallback(View rootView) {
        return null;
    }

    /**
     * Fills the tile and hands the previous call back unchanged.
     */
    @Override
    public Call callData(View rootView, Config config, Fragment fragment, Call lastCall) {
        // The views are filled synchronously from stored values. The caller's call comes back
        // untouched, since no request is made.
        callCachedData(rootView);
        return lastCall;
    }

    @Override
    public void callCachedData(View rootView) {
        // The application context is used both for reading the strings and for the image loader.
        Context context = rootView.getContext().getApplicationContext();
        AppCompatTextView name = rootView.findViewById(R.id.dashboard_header_name);
        AppCompatTextView program = rootView.findViewById(R.id.dashboard_header_program);
        AppCompatImageView picture = rootView.findViewById(R.id.dashboard_header_picture);
        // The greeting string is formatted with the stored first name.
        name.setText(context.getString(R.string.dashboard_hello, LoginTools.getFirstname(context)));
        program.setText(LoginTools.getProgram(context));
        // An empty program hides its line so it leaves no blank gap. Otherwise the line is shown
        // again, which matters when the tile is refilled.
        program.setVisibility(LoginTools.getProgram(context).isEmpty() ? View.GONE : View.VISIBLE);
        // The picture is drawn as a circle with R.drawable.profile_default as the fallback. Its
        // white border width is whatever Tools.dpToPx gives for 2.0, truncated to an int.
        new GlideUtils(context, LoginTools.getPicture(context)).loadCircleImage(picture, R.drawable.profile_default, (int) Tools.dpToPx(rootView.getResources(), 2.0F), Color.WHITE);
    }

    @Override
    public String getCountlyName(Context context) {
        return null;
    }

    @Override
    public void initFab(MelvonorActivity melvonorActivity) {

    }
}
