/*
 * Shows a login dialog that checks the typed credentials locally and then logs in through
 * RetrofitManager while a progress dialog is shown. On success it saves the username and password,
 * fetches the coin balance and then the user info, and stores any invite, pool id and pool value.
 * Finally it dismisses the progress dialog and runs onLogin. The injected managers are only filled
 * in onCreateView, so login and finishLogin depend on the view having been created first.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.screens.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import butterknife.ButterKnife
import butterknife.OnClick
import com.obbetor.poollitecoinmaker.makefreelitecoin.ConnectivityChecker
import com.obbetor.poollitecoinmaker.makefreelitecoin.R
import com.obbetor.poollitecoinmaker.makefreelitecoin.di.AppComponent
import com.obbetor.poollitecoinmaker.makefreelitecoin.di.ContextModule
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.MyApplication
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.CoinsManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.DialogsManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.PreferencesManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.RetrofitManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.db.entity.PoolRecord
import com.obbetor.poollitecoinmaker.makefreelitecoin.db.database.PoolDatabase
import kotlinx.android.synthetic.main.dialog_login.view.*
import javax.inject.Inject

/**
 * The callback is passed through the constructor, which fragment lint flags, so this annotation
 * suppresses that warning; the default callback does nothing.
 */
@SuppressLint("ValidFragment")
class LoginDialog(var onLogin: (() -> Unit) = {}) : DialogFragment() {

    @Inject lateinit var retrofitManager: RetrofitManager
    @Inject lateinit var preferencesManager: PreferencesManager
    @Inject lateinit var coinsManager: CoinsManager
    @Inject lateinit var dialogsManager: DialogsManager
    @Inject lateinit var poolDb: PoolDatabase

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog content is set, so it comes
        // first.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        // Each dialog instance builds its own component, which fills the @Inject fields; they stay
        // uninitialised until this runs.
        AppComponent
                .builder()
                .contextModule(ContextModule(context))
                .applicationComponent((activity.application as MyApplication).getApplicationComponent())
                .build().inject(this)
        val viewRoot = inflater?.inflate(R.layout.dialog_login, container, false)
        // Binds login and cancel to their buttons in the inflated view; the !! throws if the
        // inflater was null.
        ButterKnife.bind(this, viewRoot!!)
        return viewRoot
    }

    @OnClick(R.id.loginBtn)
    fun login() {
        if (ConnectivityChecker.isConnected(context))
            // Both fields need at least four characters, so "abc" with "abcd" fails and shows the
            // too-short message.
            if ((rootView.usernameTxt.text.length >= 4) and (rootView.passwordTxt.text.length >= 4))
                // Inside apply, this is the progress dialog, which finishLogin later dismisses.
                dialogsManager.showProgress(activity.supportFragmentManager).apply {
                    retrofitManager.login(rootView.usernameTxt.text.toString(), rootView.passwordTxt.text.toString(), {
                        preferencesManager.put(PreferencesManager.usernameKey(), rootView.usernameTxt.text.toString())
                        preferencesManager.put(PreferencesManager.passwordKey(), rootView.passwordTxt.text.toString())
                        // The credentials are read back from the values just saved, so they match
                        // what was typed.
                        retrofitManager.fetchCoins(preferencesManager.getString(PreferencesManager.usernameKey(), ""),
                                preferencesManager.getString(PreferencesManager.passwordKey(), ""), {
                            applyCoins(it)
                            finishLogin(this)
                        }, {
                            finishLogin(this)
                        })
                    }, {
                        // Because of the apply scope, this dismisses the progress dialog, not the
                        // login dialog, so the user can try again.
                        dismiss()
                        dialogsManager.showMessage(this@LoginDialog.activity.supportFragmentManager, "Unable to login, something went wrong!", {})
                    })
                }
            else
                dialogsManager.showMessage(activity.supportFragmentManager, "Login data is too short!", {})
        else
            dialogsManager.showMessage(activity.supportFragmentManager, "Sorry, no internet connection!", {})
    }

    // An empty response leaves the coins unchanged, while non-numeric text makes toInt throw
    // NumberFormatException.
    private fun applyCoins(data: String) {
        if (data.isNotEmpty())
            coinsManager.setCoins(data.toInt())
    }

    private fun finishLogin(progressDialog: ProgressDialogFragment) {
        // Both the success and failure paths dismiss the progress dialog and call onLogin, so a
        // failed user-info request still completes the login.
        retrofitManager.fetchUserInfo(rootView.usernameTxt.text.toString(), { invite, poolId ->
            if (invite.isNotEmpty())
                preferencesManager.put(PreferencesManager.inviteKey(), invite)
            if (poolId.isNotEmpty()) {
                poolDb.poolDao().insert(PoolRecord(poolId))
                preferencesManager.put(PreferencesManager.poolIdKey(), poolId)
                // The pool value arrives asynchronously and its failure is ignored, so onLogin may
                // run before the value is saved.
                retrofitManager.fetchPoolValue(poolId, {
                    preferencesManager.put(PreferencesManager.poolValueKey(), it)
                }, {})
            }
            progressDialog.dismiss()
            onLogin.invoke()
        }, {
            progressDialog.dismiss()
            onLogin.invoke()
        })
    }

    @OnClick(R.id.cancelBtn)
    fun cancel() {
        dismiss()
    }

    // The !! throws if this is read before onCreateView or after the view is destroyed.
    val rootView: View
        get() = view?.rootView!!
}
