package com.melvonor.melvonor.endpoint.fcm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.melvonor.melvonor.DialogActivity;
import com.melvonor.melvonor.R;
import com.melvonor.melvonor.utils.wrapper.FcmWrapper;

/**
 * Shows one push message. Opening it marks it read; when the sender asks for an answer, the answer
 * typed is stored and sent. Both go through FcmWrapper.cacheList.
 */
public class FcmDialog extends DialogFragment {

    private static final String TAG = "FcmDialog";
    private static final String FCM_OBJECT = "fcm_object";
    private static final String SELF = "self";

    /**
     * @param fcmObject The message; it travels in the arguments, so it must be Serializable
     * @param self      true when opened from the dashboard, whose item is then refreshed;
     *                  false refreshes the Messaging section
     */
    public static FcmDialog newInstance(FcmObject fcmObject, boolean self) {
        Bundle args = new Bundle();
        args.putSerializable(FCM_OBJECT, fcmObject);
        args.putBoolean(SELF, self);

        FcmDialog fcmDialog = new FcmDialog();
        fcmDialog.setArguments(args);
        return fcmDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FcmObject fcmObject = (FcmObject) requireArguments().getSerializable(FCM_OBJECT);
        final boolean self = requireArguments().getBoolean(SELF);
        final Context appContext = requireContext().getApplicationContext();

        if (!fcmObject.isRead()) {
            new FcmWrapper().cacheList(appContext, fcmObject, self, true, null);
            fcmObject.setRead(true);
        }

        String message = fcmObject.getMessage();
        if (fcmObject.isAnswered()) {
            message = message + "\n\n" + getString(R.string.fcm_your_response) + " " + fcmObject.getResponse();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(fcmObject.getTitle())
                .setMessage(message);

        if (fcmObject.isNeedResponse() && !fcmObject.isAnswered()) {
            final AppCompatEditText input = new AppCompatEditText(requireContext());
            input.setHint(R.string.fcm_response_hint);
            builder.setView(input)
                    .setPositiveButton(R.string.fcm_send, (dialog, which) -> {
                        new FcmWrapper().cacheList(appContext, fcmObject, self, false, String.valueOf(input.getText()));
                        // Sent now; the jobs send it again later if this fails.
                        new Thread(() -> SendData.reSendFcm(appContext)).start();
                    })
                    .setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder.create();
    }

    /**
     * In DialogActivity the dialog is the whole screen, so closing it closes the activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() instanceof DialogActivity && !getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }
}
