/*
 * Binds a Gson model of a "whoami" reply to the header of a navigation drawer. The model holds the
 * reply's title, uuid and a nested profile. callData never reads that profile. It fills the header
 * from values read through LoginTools: full name, program row, school logo and a round profile
 * picture. Getters replace null fields with empty values, so callers get no nulls.
 */
package com.melvonor.melvonor.endpoint.header;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.header.adapter.HeaderWhoamiResponse;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.image.glide.GlideUtils;
import com.melvonor.melvonor.utils.wrapper.ImageWrapper;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Call;

public class HeaderWhoamiEndpoint {
    private static final String TAG = "HeaderWhoamiEndpoint";
    private static final String NAME = "WhoamiEndpoint";
    public static final String ENDPOINT_NAME = "whoami";

    /**
     * Filled from the JSON key "title", not "state".
     */
    @SerializedName("title")
    @Expose
    public String state;

    /**
     * Filled from the JSON key "uuid".
     */
    @SerializedName("uuid")
    @Expose
    public String timestamp;

    @SerializedName("response")
    @Expose
    public HeaderWhoamiResponse response;

    public String getState() {
        return (state == null) ? "" : state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTimestamp() {
        return (timestamp == null) ? "" : timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public HeaderWhoamiResponse getResponse() {
        // A missing profile yields a fresh empty HeaderWhoamiResponse, whose getters all return
        // "", so callers can chain without null checks. The new object is not stored, so each null
        // call builds another.
        return (response == null) ? new HeaderWhoamiResponse() : response;
    }

    public void setResponse(HeaderWhoamiResponse response) {
        this.response = response;
    }

    /**
     * Fills the header at once and hands back the given call as it was; config and context are
     * ignored and no request is made here.
     */
    public Call callData(NavigationView navigationView, Config config, AppCompatActivity context, Call whoamiCall) {
        applyData(navigationView);
        return whoamiCall;
    }

    private void applyData(NavigationView navigationView) {
        // Index 0 is the first header layout added to the drawer; the ids below are looked up
        // inside it, not in the activity.
        View headerView = navigationView.getHeaderView(0);
        AppCompatImageView picture = headerView.findViewById(R.id.picture_header);
        AppCompatTextView userName = headerView.findViewById(R.id.user_name);
        AppCompatTextView program = headerView.findViewById(R.id.program);
        AppCompatTextView promotion = headerView.findViewById(R.id.promotion);
        AppCompatImageView logo = headerView.findViewById(R.id.logo_header);

        // The view writes are queued on the drawer's UI thread through post, so callers on any
        // thread can call applyData.
        navigationView.post(() -> {
            Context context = navigationView.getContext().getApplicationContext();
            // A missing first or last name still leaves the separating space, e.g. "Ada " when the
            // last name is empty.
            String fullName = String.format("%s %s", LoginTools.getFirstname(context), LoginTools.getLastname(context));
            userName.setText(fullName);
            String programName = LoginTools.getProgram(context);
            new ImageWrapper().getLogo(context, logo);
            // An empty program hides the row; a program shows it again.
            if (programName.isEmpty())
                program.setVisibility(View.GONE);
            else {
                program.setText(LoginTools.getProgram(context));
                program.setVisibility(View.VISIBLE);
            }
            // Uses a circular crop with profile_default as the fallback drawable, passing 2 dp
            // converted to pixels and Color.WHITE as the last two arguments.
            new GlideUtils(navigationView.getContext().getApplicationContext(), LoginTools.getPicture(context)).loadCircleImage(picture, R.drawable.profile_default, (int)Tools.dpToPx(navigationView.getResources(), 2.0F), Color.WHITE);
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeaderWhoamiEndpoint that = (HeaderWhoamiEndpoint) o;

        // Each field is compared null-safely: two nulls are equal, and a null never equals a set
        // value.
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (timestamp != null ? !timestamp.equals(that.timestamp) : that.timestamp != null)
            return false;
        return response != null ? response.equals(that.response) : that.response == null;
    }

    @Override
    public String toString() {
        // Prints the JSON key names title and uuid rather than the field names.
        return "HeaderWhoamiEndpoint{" +
                "title='" + state + '\'' +
                ", uuid='" + timestamp + '\'' +
                ", response=" + response +
                '}';
    }

}
