/*
 * Keeps the coin count as decimal text under one preferences key; an unset count reads as 0, and
 * non-numeric text makes getCoins throw.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers

import javax.inject.Inject

class CoinsManager @Inject constructor(private val preferencesManager: PreferencesManager) {
    fun setCoins(coins: Int) = preferencesManager.put(COINS, coins.toString())

    fun getCoins() = preferencesManager.getString(COINS, "0").toInt()

    private companion object {
        const val COINS = "coins"
    }
}
