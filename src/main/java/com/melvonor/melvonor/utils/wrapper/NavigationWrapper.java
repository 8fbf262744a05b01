/*
 * Asks the user to confirm logging out; on OK it logs out through LoginWrapper and closes the
 * activity's affinity stack.
 */
package com.melvonor.melvonor.utils.wrapper;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.NavigationWrapperInterface;

public class NavigationWrapper implements NavigationWrapperInterface {

    @Override
    public void backToMain(Context applicationContext, AppCompatActivity self) {
        //confirm backToMain
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        // The dialog is built on the activity, while the application context only supplies the
        // message and title strings.
        builder.setMessage(applicationContext.getString(R.string.logout_msg))
                .setTitle(
                        applicationContext.getString(R.string.action_logout)
                );
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            // logout with true starts a fresh MainActivity before finishAffinity closes this
            // activity and the ones below it in its task.
            new LoginWrapper().logout(applicationContext, true);
            self.finishAffinity();
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.cancel());
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
