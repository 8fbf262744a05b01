package com.melvonor.melvonor.cgu

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.melvonor.melvonor.DialogActivity
import com.melvonor.melvonor.R
import com.melvonor.melvonor.login.utils.LoginTools

/**
 * Terms of use dialog, shown when cgu_version differs from the accepted version. A logged-in user
 * accepting stores the version; on the login screen the version is stored at login.
 */
class CguFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.cgu_dialog_title)
            .setMessage(R.string.cgu_dialog_text)
            .setPositiveButton(R.string.cgu_accept) { _, _ ->
                val context = requireContext().applicationContext
                if (LoginTools.isLogged(context)) {
                    LoginTools.setCgu(context, context.getString(R.string.cgu_version).toInt())
                }
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Opened from the "cgu" notification, the host screen exists only for this dialog
        (activity as? DialogActivity)?.finish()
    }

    companion object {
        fun newInstance(): Fragment = CguFragment()
    }
}
