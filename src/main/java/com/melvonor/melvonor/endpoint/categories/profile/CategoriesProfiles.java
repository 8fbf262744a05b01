/*
 * Runnable that opens a multi-choice dialog of knowledge-base profiles, pre-ticked from the stored
 * selection. On OK it stores the new selection and reloads the visible page through the endpoint.
 * One boolean array is shared by the dialog, its tick listener and the OK handler, so it holds the
 * final ticks when OK is pressed. Cancel stores nothing and reloads nothing.
 */
package com.melvonor.melvonor.endpoint.categories.profile;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.melvonor.melvonor.MelvonorActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.endpoint.categories.CategoriesEndpoint;
import com.melvonor.melvonor.login.utils.LoginTools;
import com.melvonor.melvonor.utils.Tools;
import com.melvonor.melvonor.utils.config.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Lets the user choose the knowledge-base profiles (R.array.knowledgebase_profiles_gpk ids, shown
 * with the matching labels). The choice is saved through LoginTools.saveKnowledgebase, which also
 * moves the FCM topic subscriptions, and the categories page is then loaded again, since an
 * anonymous user's request sends these profiles.
 */
public class CategoriesProfiles implements Runnable {

    private final MelvonorActivity activity;
    private final CategoriesEndpoint endpoint;

    public CategoriesProfiles(MelvonorActivity activity, CategoriesEndpoint endpoint) {
        this.activity = activity;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        // Ids and labels are paired by index: label i is shown for id i.
        String[] ids = activity.getResources().getStringArray(R.array.knowledgebase_profiles_gpk);
        String[] labels = activity.getResources().getStringArray(R.array.knowledgebase_profiles_labels_gpk);
        // The stored value is a comma-separated list of ids. An id is pre-ticked only when it
        // matches a part exactly, because the parts are not trimmed.
        Set<String> saved = new HashSet<>(Arrays.asList(LoginTools.getKnowledgebaseStr(activity).split(",")));

        // Indexed like ids and handed to the dialog. The listener writes each tick back into it,
        // so the OK handler reads the current state and not the initial one.
        boolean[] checked = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            checked[i] = saved.contains(ids[i]);
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.knowledgebase_profiles_title_gpk)
                .setMultiChoiceItems(labels, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The set is rebuilt from the ticks rather than merged with the stored set.
                    // Unticking every profile therefore saves an empty set.
                    Set<String> chosen = new HashSet<>();
                    for (int i = 0; i < ids.length; i++) {
                        if (checked[i]) chosen.add(ids[i]);
                    }
                    save(activity, chosen);
                })
                .show();
    }

    /**
     * Storing must come before the reload, because the reload's request sends the stored profiles.
     * Reversing the order would fetch with the old selection.
     */
    private void save(Context context, Set<String> chosen) {
        LoginTools.saveKnowledgebase(context, chosen);

        // If no fragment is visible or its view is gone, the choice is only stored and nothing
        // reloads.
        Fragment fragment = Tools.getVisibleFragment(activity);
        View rootView = fragment != null ? fragment.getView() : null;
        if (rootView != null) {
            // No earlier call is handed in, and the call that callData returns is not kept.
            endpoint.callData(rootView, (Config) activity.getApplication(), fragment, null);
        }
    }
}
