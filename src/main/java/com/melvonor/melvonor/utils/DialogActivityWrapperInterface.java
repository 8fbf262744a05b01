/*
 * Opens dialogs over an activity; notificationCenterDialog receives an entry's type and its stored
 * JSON data.
 */
package com.melvonor.melvonor.utils;

import androidx.appcompat.app.AppCompatActivity;

public interface DialogActivityWrapperInterface {

    void newInstanceDialog(AppCompatActivity self);

    void notificationCenterDialog(AppCompatActivity self, String type, String objectData);
}
