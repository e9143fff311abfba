/*
 * Shows the login dialog on start and, when its onLogin fires, closes it and shows the coin count
 * stored in preferences.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.screens

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.CoinsManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.DialogsManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.PreferencesManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.screens.dialogs.LoginDialog

class MainActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After rotation the system restores the dialog under tag login, so it is reused and given
        // the callback again rather than duplicated.
        val loginDialog = supportFragmentManager.findFragmentByTag("login") as LoginDialog? ?: LoginDialog()
        loginDialog.onLogin = {
            loginDialog.dismiss()
            val coins = CoinsManager(PreferencesManager(this)).getCoins()
            DialogsManager().showMessage(supportFragmentManager, "You have $coins coins", {})
        }
        // On recreation the restored dialog is already showing, so only a fresh start shows it.
        if (savedInstanceState == null) loginDialog.show(supportFragmentManager, "login")
    }
}
