/*
 * Sign-in screen. onCreate starts Countly analytics with a device id, binds the input fields and
 * may show the terms-of-use fragment. When both fields are filled, onClick derives a hash and an
 * HMAC token through LoginTools and calls the whoami endpoint asynchronously with Retrofit. The
 * button listener is removed while the request is in flight and restored on any failure. On
 * success the profile, credentials, identifiers and groups are stored and the task is replaced
 * with MainActivity. setUiInProgress shows or dismisses a non-cancellable BoxAuth dialog around
 * the request.
 */
package com.melvonor.melvonor.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.melvonor.melvonor.BuildConfig;
import com.melvonor.melvonor.MainActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.cgu.CguFragment;
import com.melvonor.melvonor.login.endpoint.Login;
import com.melvonor.melvonor.login.endpoint.LoginModel;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.ContextUtils;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.CountlyWrapper;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;
import ly.count.android.sdk.OpenUDIDAdapter;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login page
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Constant tag of class
     */
    private static final String TAG = "LoginActivity";

    /**
     * EditText of login id input
     */
    private AppCompatEditText loginId;

    /**
     * EditText of login password input
     */
    private AppCompatEditText loginPass;

    /**
     * TextInputLayout of loginId
     */
    private TextInputLayout loginIdInput;

    /**
     * TextInputLayout of loginPass
     */
    private TextInputLayout loginPassInput;

    /**
     * Button of login
     */
    private AppCompatButton loginBtn;

    /**
     * Alert temporary box of authentication in progress
     */
    private BoxAuth alert;

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState Saved instance if exist
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme_Dark_LoginActivity);
        setContentView(R.layout.activity_login);

        // The application object must be a Config, otherwise this cast throws ClassCastException.
        Config config = (Config) getApplicationContext();
        String countlyId = new CountlyWrapper().getCountlyId(getApplicationContext());
        try {
            boolean isActivated = false;
            // A non-empty OpenUDID is preferred as the device id. The isActivated flag ensures
            // that exactly one of the two init calls runs.
            if (OpenUDIDAdapter.getOpenUDID() != null &&
                    !OpenUDIDAdapter.getOpenUDID().isEmpty()) {
                isActivated = true;
                Countly.sharedInstance().init(new CountlyConfig(this,
                        countlyId,
                        "https://dashboards.melvonor.com")
                        .setLoggingEnabled(false)
                        .setDeviceId(OpenUDIDAdapter.getOpenUDID()));
            }
            // A null or empty OpenUDID falls back to the id from ContextUtils.
            if (!isActivated) {
                // Fall back to the app's own device id
                Countly.sharedInstance().init(new CountlyConfig(this,
                        countlyId,
                        "https://dashboards.melvonor.com")
                        .setLoggingEnabled(false)
                        .setDeviceId(new ContextUtils(this).getUuid()));
            }
            /* Set actual organization code */
            config.setCurrentCountly(countlyId);
        } catch (IllegalStateException e) {
            // If init throws, setCurrentCountly is skipped, because it sits after init inside the
            // same try.
            e.printStackTrace();
        }
        loginId = findViewById(R.id.login_id_input);
        // Both fields are prefilled from string resources, and the user can overwrite them.
        loginId.setText(R.string.login_default_username);
        loginPass = findViewById(R.id.login_pw_input);
        loginPass.setText(R.string.login_default_password);
        loginIdInput = findViewById(R.id.id_layout);
        loginPassInput = findViewById(R.id.pw_layout);
        loginBtn = findViewById(R.id.button);
        // A single BoxAuth instance is reused for every attempt. The isAdded check in
        // setUiInProgress keeps it from being shown twice.
        alert = new BoxAuth();
        loginBtn.setOnClickListener(this);
        // cgu_version must parse as an integer, otherwise onCreate throws NumberFormatException. A
        // value of 0 or below turns the terms check off.
        if (Integer.parseInt(getString(R.string.cgu_version)) > 0) {
            cguDisplay();
        }
    }

    /**
     * {@inheritDoc}
     * Event when user start app
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            // onStart and onStop bracket the Countly session. They throw IllegalStateException
            // when init failed, and that is caught here.
            Countly.sharedInstance().onStart(this);
            Countly.sharedInstance().views().recordView(getApplicationContext().getString(R.string.countly_login));
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     * Event when user stop app
     */
    @Override
    protected void onStop() {
        try {
            // Countly is stopped before super.onStop, mirroring the order used in onStart.
            Countly.sharedInstance().onStop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * {@inheritDoc}
     * Event when user presses back
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This plays the reverse slide animation when leaving the screen.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Authentication user if id and password are entered in EditText fields
     *
     * @param v button Login view
     */
    @Override
    public void onClick(View v) {
        String login = loginId.getText().toString();
        String pass = loginPass.getText().toString();

        // If either field is empty, nothing happens and no error is shown.
        if (!login.isEmpty() && !pass.isEmpty()) {
            /* Countly record event */
            if (new CountlyWrapper().isCountlyAvailable(getApplicationContext()))
                Countly.sharedInstance().events().recordEvent(getApplicationContext().getString(R.string.countly_login_button));

            /* Preparing login phase */
            String hash = LoginTools.prepareLogin(pass);
            // The same method name signs the token and forms the end of the request URL, so the
            // two stay in step.
            String method = "whoami";

            /* Saving token */
            String token = LoginTools.createHmac(getApplicationContext(), hash, method, login);

            //disable login button
            loginBtn.setOnClickListener(null);

            //temporary box
            setUiInProgress(true);

            /* Retrofit2 */
            EndpointWrapper endpointWrapper = new EndpointWrapper();
            // Retrofit rejects a base URL that does not end in a slash, so the value for the empty
            // endpoint must provide one.
            String baseUrl = endpointWrapper.getUrlByEndpoint("");

            // At level NONE this interceptor logs nothing, so credentials never reach the log.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            // Do not log login requests, they carry credentials
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            httpClient.addInterceptor(logging);
            // Increase default 10 sec timeout to 60 sec
            httpClient.connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS);

            Retrofit retrofit = new Retrofit.Builder()
                    .client(httpClient.build())
                    .baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                    .build();

            // Retrofit builds an implementation of the Login interface backed by this client.
            Login api = retrofit.create(Login.class);

            String timestamp = LoginTools.getTimestampMethod();
            // The timestamp is taken once and sent along with the HMAC token built before it.
            Call<LoginModel> call = api.getLogin(
                    login,
                    token,
                    timestamp,
                    endpointWrapper.getUrlByEndpoint("whoami") + "whoami"
            );

            // On Android, Retrofit delivers these callbacks on the main thread, so the UI can be
            // changed directly inside them.
            call.enqueue(new Callback<LoginModel>() {
                @Override
                public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {

                    // isSuccessful covers any 2xx code. The code below assumes that the body and
                    // its response object are non-null.
                    if (response.isSuccessful()) {

                        // Auth was Successful, saving user credential
                        LoginTools.setCgu(
                                getApplicationContext(),
                                Integer.parseInt(getString(R.string.cgu_version))
                        );

                        String firstName = response.body().response.firstname;
                        String lastName = response.body().response.lastname;
                        String picture = response.body().response.picture;
                        String profile = response.body().response.profile;
                        String program = response.body().response.program;

                        LoginTools.saveInfo(getApplicationContext(), firstName, lastName, profile, program, picture);
                        LoginTools.saveLoginInfo(getApplicationContext(), login, hash);
                        LoginTools.setCampus(getApplicationContext(), response.body().response.campus);
                        LoginTools.setServerId(getApplicationContext(), response.body().response.serverId);
                        LoginTools.setToken(getApplicationContext(), hash);
                        LoginTools.setIdToken(getApplicationContext(), response.body().getResponse().getIdToken());
                        // The school is stored only when the build defines SCHOOL.
                        if (BuildConfig.SCHOOL != null) {
                            LoginTools.setSchool(getApplicationContext(), response.body().response.school);
                        }

                        Set<String> groups = new HashSet<>();
                        // List.equals compares elements, so an empty group list is skipped. A null
                        // list would throw here.
                        if (!response.body().getResponse().getGroups().equals(new ArrayList<>())) {
                            groups.addAll(response.body().getResponse().getGroups());
                        }
                        // "all" is always present, so the saved set is never empty. The HashSet
                        // drops duplicates, for example ["a","all"] becomes {"a","all"}.
                        groups.add("all");
                        LoginTools.saveGroups(getApplicationContext(), groups);

                        //disable temporary box
                        setUiInProgress(false);

                        // Mark user as logged in
                        new LoginWrapper().login(getApplicationContext(), response.body().getResponse().getUid());
                        /* Start main activity */
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context. CLEAR_TASK, together with finishAffinity, leaves MainActivity
                        // as the only screen in the task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getApplicationContext().startActivity(intent);
                        finishAffinity();
                    } else {
                        //401 error and other
                        loginBtn.setOnClickListener(LoginActivity.this);
                        setUiInProgress(false);
                        // Only 401 shows a field error; other non-2xx codes just re-enable the
                        // button.
                        if (response.code() == 401) {
                            loginIdInput.setError(getString(R.string.login_authentication_error));
                            Log.d(TAG, "401");
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginModel> call, Throwable t) {
                    // On a network or parsing failure, both fields are flagged, the password field
                    // with an empty message.
                    loginBtn.setOnClickListener(LoginActivity.this);
                    setUiInProgress(false);
                    loginIdInput.setError(getString(R.string.login_authentication_error));
                    loginPassInput.setError("");
                }
            });
        }
    }

    /**
     * Disable login
     */
    public void disableLogin() {

    }

    /**
     * Enable login
     */
    public void enableLogin() {

    }

    /**
     * Set the temporary box displayed or not
     *
     * @param inProgress In progress
     */
    private void setUiInProgress(boolean inProgress) {
        try {
            if (inProgress) {
                // The dialog is shown only if it is not already attached. It is made
                // non-cancellable so the user cannot dismiss it while waiting.
                if (!alert.isAdded()) {
                    alert.show(getSupportFragmentManager(), "tag");
                    alert.setCancelable(false);
                }
            } else {
                // dismiss can throw when the dialog was never shown or the state is already saved.
                // That exception is caught below.
                alert.dismiss();
            }
        } catch (IllegalStateException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cgu display if version is changed
     */
    public void cguDisplay() {
        // The fragment appears whenever the stored accepted version differs from the current one.
        // A successful login stores the current version through LoginTools.setCgu.
        if (Integer.parseInt(getString(R.string.cgu_version)) != LoginTools.getCgu(this)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(CguFragment.Companion.newInstance(), "CguFragment")
                    .commit();
        }
    }
}
