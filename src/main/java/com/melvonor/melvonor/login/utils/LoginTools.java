/*
 * Keeps the signed-in user's state in private SharedPreferences files and keeps Firebase topic
 * subscriptions in step with it. Credentials and the session token live in one file, profile
 * fields in another and the uid in its own file. Group and knowledge-base topic sets share a
 * fourth file, and the accepted terms version sits in a fifth. createHmac signs requests by
 * hashing a timestamp, the base URL, a method name and the login with a secret, and getToken feeds
 * it the stored session token as that secret.
 */
package com.melvonor.melvonor.login.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.collection.ArraySet;

import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.DashboardConfig;
import com.melvonor.melvonor.utils.wrapper.EndpointWrapper;
import com.melvonor.melvonor.utils.wrapper.LoginWrapper;
import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LoginTools {
    /**
     * Name of the preferences file that holds both the group and knowledge-base topic sets.
     */
    public static final String PREF_FCM = "PREF_FCM";
    public static final String PREF_FCM_KNOWLEDGEBASE = "PREF_FCM_KNOWLEDGEBASE";
    public static final String PREF_FCM_GROUPS = "PREF_FCM_GROUPS";
    /**
     * Profile fields from whoami; deleteUserInfo clears them as a whole.
     */
    private static final String PREF_USER = "PREF_USER";
    private static final String PREF_USER_FIRSTNAME = "PREF_USER_FIRSTNAME";
    private static final String PREF_USER_LASTNAME = "PREF_USER_LASTNAME";
    private static final String PREF_USER_PROGRAM = "PREF_USER_PROGRAM";
    private static final String PREF_USER_PROFILE = "PREF_USER_PROFILE";
    private static final String PREF_USER_PICTURE = "PREF_USER_PICTURE";
    /**
     * Login, password and session token, which deleteLoginInfo clears together.
     */
    private static final String PREF_LOGIN = "PREF_LOGIN";
    private static final String PREF_LOGIN_LOGIN = "PREF_LOGIN_LOGIN";
    private static final String PREF_LOGIN_TOKEN = "PREF_LOGIN_TOKEN";
    private static final String PREF_LOGIN_PASSWORD = "PREF_LOGIN_PASSWORD";
    private static final String PREF_USER_UID_INFO = "PREF_USER_UID_INFO";
    private static final String PREF_USER_SCHOOL = "PREF_USER_SCHOOL";
    private static final String PREF_USER_CAMPUS = "PREF_USER_CAMPUS";
    private static final String PREF_USER_SERVER_ID = "PREF_USER_SERVER_ID";
    private static final String PREF_USER_ID_TOKEN = "PREF_USER_ID_TOKEN";
    /**
     * The uid lives in its own file, so deleteUserInfo and deleteLoginInfo both leave it in place.
     */
    private static final String PREF_ID = "PREF_ID";
    /**
     * deleteInfo clears this file, so calling it also drops the accepted terms version.
     */
    private static final String PREF_CGU = "CGU";
    private static final String PREF_VERSION_CODE = "VERSION_CODE";

    private static final String TAG = "LoginTools";

    /**
     * apply() updates the in-memory values at once and writes to disk asynchronously, so a get on
     * the same file right after already sees the new values.
     */
    public static void saveInfo(Context context, String firstName, String lastName, String profile, String program, String picture) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_FIRSTNAME, firstName);
        editor.putString(PREF_USER_LASTNAME, lastName);
        editor.putString(PREF_USER_PROFILE, profile);
        editor.putString(PREF_USER_PROGRAM, program);
        editor.putString(PREF_USER_PICTURE, picture);
        editor.apply();

    }

    public static void setUidUser(Context context, String uid) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_UID_INFO, uid);
        editor.apply();
    }

    public static String getUidUser(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_ID, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_UID_INFO, "");
    }

    public static void setSchool(Context context, String school) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_SCHOOL, school);
        editor.apply();
    }

    public static void setCampus(Context context, String campus) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_CAMPUS, campus);
        editor.apply();
    }

    public static void setServerId(Context context, String serverId) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_SERVER_ID, serverId);
        editor.apply();
    }

    public static void setIdToken(Context context, String idToken) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_USER_ID_TOKEN, idToken);
        editor.apply();
    }

    public static String getFirstname(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_FIRSTNAME, "");
    }

    public static String getLastname(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_LASTNAME, "");
    }

    public static String getProgram(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_PROGRAM, "");
    }

    public static String getProfile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_PROFILE, "");
    }

    public static String getPicture(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        // Falls back to "header" rather than an empty string when no picture was saved.
        return preferences.getString(PREF_USER_PICTURE, "header");
    }

    public static String getSchool(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_SCHOOL, "");
    }

    public static String getCampus(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_CAMPUS, "");
    }

    public static String getServerId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_SERVER_ID, "");
    }

    public static String getIdToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USER_ID_TOKEN, "");
    }

    /**
     * Clears every key in the profile file, including school, campus, server id and id token.
     */
    public static void deleteUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    /**
     * The password is stored as the caller passes it; WhoamiUpdate later reads it back through
     * getPass and uses it as the HMAC key.
     */
    public static void saveLoginInfo(Context context, String login, String password) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LOGIN_LOGIN, login);
        editor.putString(PREF_LOGIN_PASSWORD, password);
        editor.apply();
    }

    public static void setToken(Context context, String token) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_LOGIN_TOKEN, token);
        editor.apply();
    }

    public static String getPass(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        return preferences.getString(PREF_LOGIN_PASSWORD, "");
    }

    public static void deleteLoginInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    /**
     * Subscribes to one topic per group with the prefix "android-escp-", so group "all" gives
     * "android-escp-all", and then unsubscribes the prospect topic. Groups saved earlier are not
     * unsubscribed here, which is why WhoamiUpdate calls deleteGroups first.
     */
    public static void saveGroups(Context context, Set<String> groups) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(PREF_FCM_GROUPS, groups);
        editor.apply();

        for (String s :
                groups) {
            FirebaseMessaging.getInstance().subscribeToTopic("android-escp-" + s);
        }
        FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-prospect");
    }
    /**
     * Replaces the knowledge-base topics. Every previously saved topic is unsubscribed before the
     * new set is stored and subscribed, so an entry present in both sets is unsubscribed and then
     * subscribed again.
     */
    public static void saveKnowledgebase(Context context, Set<String> knowledgebase) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        Set<String> savedKnowledgebase = preferences.getStringSet(PREF_FCM_KNOWLEDGEBASE, new HashSet<>());
        for (String s : savedKnowledgebase) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-" + s);
        }

        preferences.edit().putStringSet(PREF_FCM_KNOWLEDGEBASE, knowledgebase).apply();
        for (String s : knowledgebase) {
            FirebaseMessaging.getInstance().subscribeToTopic("android-escp-" + s);
        }
    }
    /**
     * Clears the whole topic file, groups included, without unsubscribing any topic.
     */
    public static void deleteKnowledgebase(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    public static Set<String> getGroups(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        return preferences.getStringSet(PREF_FCM_GROUPS, new HashSet<>());
    }

    /**
     * Joins the saved entries with commas; a set of "a" and "b" gives "a,b" or "b,a", because the
     * order follows the set's iteration.
     */
    public static String getKnowledgebaseStr(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        return TextUtils.join(",",new ArrayList<String>(preferences.getStringSet(PREF_FCM_KNOWLEDGEBASE, new HashSet<>())));
    }

    public static void deleteGroups(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_FCM, Context.MODE_PRIVATE);
        // The empty ArraySet default makes the loop do nothing when no groups were saved.
        Set<String> groups = preferences.getStringSet(PREF_FCM_GROUPS, new ArraySet<>(0));
        for (String s :
                groups) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("android-escp-" + s);
        }
        // Only the group key is removed; the knowledge-base set in the same file stays.
        preferences.edit().remove(PREF_FCM_GROUPS).apply();
    }

    /**
     * True when either a login or a session token is stored, so a token alone counts as signed in.
     */
    public static boolean isLogged(Context context) {
        try {
            return !getLogin(context).isEmpty() || !getToken(context, null).isEmpty();
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    public static String getLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        return preferences.getString(PREF_LOGIN_LOGIN, "");
    }

    /**
     * A null method returns the raw stored token; any other value, even "", returns an HMAC keyed
     * with that token, which testLogin relies on.
     */
    public static String getToken(Context context, String method) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_LOGIN, Context.MODE_PRIVATE);
        if (method == null) {
            return preferences.getString(PREF_LOGIN_TOKEN, "");
        } else {
            return createHmac(context, preferences.getString(PREF_LOGIN_TOKEN, ""), method, getLogin(context));
        }
    }

    /**
     * An empty key triggers a logout but does not return early. The SecretKeySpec constructor then
     * rejects the empty key with IllegalArgumentException, which is caught, so "" comes back.
     */
    public static String createHmac(Context context, String key, String method, String login) {
        if (key.isEmpty()) {
            new LoginWrapper().logout(context, false);
        }
        // The signed text is the current timestamp, the base URL, the method and the login joined
        // with no separators.
        String baseString = getTimestampMethod() + new EndpointWrapper().getUrlByEndpoint(null) + method + login;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(
                    key.getBytes(),
                    "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(keySpec);
            // HmacSHA1 yields 20 bytes, which the loop turns into 40 lowercase hex characters, two
            // per byte; %02x keeps a leading zero, so byte 0x0a becomes "0a".
            byte[] digest = mac.doFinal(baseString.getBytes());
            Formatter formatter = new Formatter();
            for (final byte b : digest) {
                formatter.format("%02x", b);
            }
            return formatter.toString();
        } catch (IllegalArgumentException | NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Produces English weekday and month names, the day without padding, 24-hour time, a zone
     * abbreviation and the year in the default time zone. Locale.ENGLISH keeps the names stable
     * whatever the device language.
     */
    public static String getTimestampMethod() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
        return simpleDateFormat.format(date);
    }

    public static void deleteInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CGU, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
        // Glide's disk cache has to be cleared off the main thread, so it runs on a separate
        // thread and this method returns before the clearing completes.
        new Thread(() -> Glide.get(context).clearDiskCache()).start();

        // Deletes only cache subdirectories whose names appear in DashboardConfig's private
        // endpoint names; other cache files stay.
        File[] dirs = context.getApplicationContext().getCacheDir().listFiles(file ->
                DashboardConfig.getEndpointNamePrivate().contains(file.getName())
        );
        for (File file : dirs) {
            Tools.deleteDir(file);
        }
    }

    /**
     * Returns the 40-character lowercase hex SHA-1 of the password, or null if hashing throws.
     */
    public static String prepareLogin(String password) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");

            Formatter formatter = new Formatter();

            byte[] digest = messageDigest.digest(password.getBytes());
            for (byte b : digest) {
                formatter.format("%02x", b);
            }
            String hash = formatter.toString();
            formatter.close();
            return hash;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The id sent with requests is the stored login.
     */
    public static String getId(Context context) {
        return getLogin(context);
    }

    public static int getCgu(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CGU, Context.MODE_PRIVATE);
        // Integer.MIN_VALUE marks a terms version that was never accepted, lower than any real
        // version number.
        return preferences.getInt(PREF_VERSION_CODE, Integer.MIN_VALUE);
    }

    public static void setCgu(Context context, int versionCgu) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_CGU, Context.MODE_PRIVATE);
        preferences.edit().putInt(PREF_VERSION_CODE, versionCgu).apply();
    }

    /**
     * Passing "" rather than null makes getToken sign. With no stored token, createHmac logs out
     * and returns "", so the toast shows.
     */
    public static void testLogin(Context context) {
        if (LoginTools.getToken(context, "").isEmpty()) {
            Toast.makeText(context, "No token ....", Toast.LENGTH_LONG).show();
        }
    }
}
