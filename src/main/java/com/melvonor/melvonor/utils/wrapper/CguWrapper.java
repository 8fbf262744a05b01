package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.login.utils.LoginTools;

/**
 * Terms of use version checks.
 */
public class CguWrapper {

    /**
     * True when the terms are enabled (cgu_version above 0) and their version differs from the
     * one the user accepted.
     */
    public boolean isVersionChanged(Context context) {
        int version = Integer.parseInt(context.getString(R.string.cgu_version));
        return version > 0 && version != LoginTools.getCgu(context);
    }
}
