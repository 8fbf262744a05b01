/*
 * Declares four login-related operations; no behaviour is defined here, only in an implementing
 * class.
 */
package com.melvonor.melvonor.utils;

import android.app.Activity;
import android.content.Context;

public interface LoginWrapperInterface {

    void loginActivityLauncher(Activity self);

    boolean getLoginStatus(Context context);

    void logout(Context applicationContext, boolean showLoginDialog);

    void login(Context context, String uid);
}
