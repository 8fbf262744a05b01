/*
 * Exposes getLogo, whose body leaves the given context and image view unchanged.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageWrapper {

    public void getLogo(Context context, AppCompatImageView image) {
    }
}
