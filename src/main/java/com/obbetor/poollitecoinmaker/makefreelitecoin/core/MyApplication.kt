/*
 * Builds the application-wide Dagger component lazily on first request and hands the same instance
 * to every later caller of getApplicationComponent.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.core

import android.app.Application
import com.obbetor.poollitecoinmaker.makefreelitecoin.di.ApplicationComponent
import com.obbetor.poollitecoinmaker.makefreelitecoin.di.DaggerApplicationComponent

class MyApplication : Application() {
    private val component: ApplicationComponent by lazy { DaggerApplicationComponent.create() }

    fun getApplicationComponent() = component
}
