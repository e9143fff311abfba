/*
 * Reads and writes strings in the private preferences file named app; put applies asynchronously,
 * and the companion holds the key names other classes store under.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers

import android.content.Context
import javax.inject.Inject

class PreferencesManager @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()

    /**
     * The !! never fires for a missing key, since the non-null default comes back instead.
     */
    fun getString(key: String, default: String): String = preferences.getString(key, default)!!

    companion object {
        fun usernameKey() = "username"
        fun passwordKey() = "password"
        fun inviteKey() = "invite"
        fun poolIdKey() = "poolId"
        fun poolValueKey() = "poolValue"
    }
}
