/*
 * Fills LoginDialog's injected members from ApplicationComponent's RetrofitManager and
 * ContextModule's Context.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.di

import com.obbetor.poollitecoinmaker.makefreelitecoin.screens.dialogs.LoginDialog
import dagger.Component

@Component(dependencies = [ApplicationComponent::class], modules = [ContextModule::class])
interface AppComponent {
    fun inject(loginDialog: LoginDialog)

    companion object {
        // The generated builder needs both the ApplicationComponent and a ContextModule before
        // build, or build throws.
        fun builder(): DaggerAppComponent.Builder = DaggerAppComponent.builder()
    }
}
