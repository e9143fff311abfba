/*
 * Shows either a progress dialog, returned so the caller can dismiss it, or an alert whose OK
 * button runs a callback; the alert's text rides in the fragment's arguments.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.screens.dialogs.ProgressDialogFragment
import javax.inject.Inject

class DialogsManager @Inject constructor() {
    fun showProgress(fragmentManager: FragmentManager) =
            ProgressDialogFragment().apply { show(fragmentManager, "progress") }

    fun showMessage(fragmentManager: FragmentManager, text: String, onOk: () -> Unit) =
            MessageDialog(onOk).apply { arguments = Bundle().apply { putString("text", text) } }.show(fragmentManager, "message")

    /**
     * Lint's check is silenced for the constructor argument; all parameters have defaults, so
     * Kotlin also emits the no-argument constructor a recreated dialog gets, keeping the text but
     * leaving onOk empty.
     */
    @SuppressLint("ValidFragment")
    class MessageDialog(private val onOk: () -> Unit = {}) : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?) =
                AlertDialog.Builder(activity).setMessage(arguments.getString("text")).setPositiveButton("OK") { _, _ -> onOk() }.create()
    }
}
