package com.melvonor.melvonor.login;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.LoaderBox;

/**
 * Box shown while the authentication request runs.
 */
public class BoxAuth extends LoaderBox {

    @Override
    protected int getMessage() {
        return R.string.box_auth_message;
    }
}
