package com.melvonor.melvonor;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.cgu.CguFragment;
import com.melvonor.melvonor.utils.config.Config;
import com.melvonor.melvonor.utils.wrapper.DialogActivityWrapper;

/**
 * Transparent screen opened by a notification; it shows the dialog its intent carries.
 */
public class DialogActivity extends AppCompatActivity {

    /**
     * Extra of the terms of use notification.
     */
    private static final String CGU = "cgu";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Config) getApplicationContext()).applyThemeDialog(this);
        super.onCreate(savedInstanceState);
        // A recreated screen gets its dialog back from the fragment manager.
        if (savedInstanceState == null)
            showDialog();
    }

    /**
     * Opened again with a new notification (single top): its dialog is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showDialog();
    }

    private void showDialog() {
        if (getIntent().hasExtra(CGU)) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(CguFragment.Companion.newInstance(), "CguFragment")
                    .commit();
        } else {
            new DialogActivityWrapper().newInstanceDialog(this);
        }
    }
}
