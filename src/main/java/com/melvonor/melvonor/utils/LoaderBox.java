/*
 * Shows a progress dialog: onCreateDialog inflates dialog_progress, puts the text from getMessage
 * into its progress_message view and wraps the view in an AlertDialog. Subclasses change the text
 * by overriding getMessage.
 */
package com.melvonor.melvonor.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.R;

/**
 * Loading dialog shown while a request runs.
 */
public class LoaderBox extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is given because the builder's setView attaches the view to the dialog.
        View view = View.inflate(requireContext(), R.layout.dialog_progress, null);
        ((TextView) view.findViewById(R.id.progress_message)).setText(getMessage());
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }

    /**
     * Text shown beside the progress.
     */
    protected int getMessage() {
        return R.string.loader_box_message;
    }
}
