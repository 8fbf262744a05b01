/*
 * Handles the login session: it opens the login screen, reports login state through LoginTools,
 * deletes stored session data on logout, and resets per-user caches when a different user id logs
 * in.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvonor.melvonor.MainActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.planning.job.PlanningUpdate;
import com.melvonor.melvonor.login.LoginActivity;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.LoginWrapperInterface;
import com.melvonor.melvonor.utils.NetworkUtils;
import com.melvonor.melvonor.utils.cache.CacheManager;

public class LoginWrapper implements LoginWrapperInterface {

    @SuppressWarnings("unused")
    private static final String TAG = "LoginWrapper";


    @Override
    public void loginActivityLauncher(Activity self) {
        Intent intent = new Intent(self, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        self.startActivity(intent);
        // overridePendingTransition must come after startActivity for the slide animation to apply
        // to this launch.
        self.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean getLoginStatus(Context context) {
        return LoginTools.isLogged(context);
    }

    @Override
    public void logout(Context applicationContext, boolean showLoginDialog) {

        // Everything below uses the application context, which can start MainActivity only because
        // FLAG_ACTIVITY_NEW_TASK is set. The background puller is cancelled before the login,
        // user, alarm, info and group data are deleted.
        applicationContext = applicationContext.getApplicationContext();
        NetworkUtils.cancelBackgroundPuller(applicationContext);
        LoginTools.deleteLoginInfo(applicationContext);
        LoginTools.deleteUserInfo(applicationContext);
        PlanningUpdate.removeAllAlarmVisio(applicationContext);
        LoginTools.deleteInfo(applicationContext);
        LoginTools.deleteGroups(applicationContext);

        if (showLoginDialog) {//open activity
            Intent intent = new Intent(applicationContext, MainActivity.class);
            // CLEAR_TASK together with NEW_TASK replaces the whole back stack with a fresh
            // MainActivity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            applicationContext.startActivity(intent);
        }
    }

    @Override
    public void login(Context context, String uid) {

        // Caches are reset when uid differs from the stored id or is empty. For example, a stored
        // "a" with uid "a" changes nothing, while uid "b" stores "b" and clears both the
        // notification-center and FCM caches.
        if (!LoginTools.getUidUser(context).equals(uid) || uid.isEmpty()) {
            LoginTools.setUidUser(context, uid);
            //force remove original cache
            CacheManager.clearAll(context, "notification_center");
            //force remove Fcm cache
            new FcmWrapper().removeCachePrivateFcm(context);
        }
    }
}
