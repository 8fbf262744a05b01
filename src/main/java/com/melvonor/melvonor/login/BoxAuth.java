package com.melvonor.melvonor.login;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.R;

/**
 * Box shown while the authentication request runs.
 */
public class BoxAuth extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(requireContext(), R.layout.dialog_progress, null);
        ((TextView) view.findViewById(R.id.progress_message)).setText(R.string.box_auth_message);
        return new AlertDialog.Builder(requireContext()).setView(view).create();
    }
}
