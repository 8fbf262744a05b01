/*
 * Declares a single navigation call that takes the application context and the current activity.
 */
package com.melvonor.melvonor.utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public interface NavigationWrapperInterface {

    void backToMain(Context applicationContext, AppCompatActivity self);
}
