/*
 * Unscoped, so Dagger builds a new RetrofitManager through its inject constructor on every
 * retrofitManager call.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.di

import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.RetrofitManager
import dagger.Component

/** What the whole application shares with the screens' components. */
@Component
interface ApplicationComponent {
    fun retrofitManager(): RetrofitManager
}
