/*
 * Hands the Context it was built with to every Context injection point.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.di

import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class ContextModule(private val context: Context) {
    @Provides
    fun context() = context
}
