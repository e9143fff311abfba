/*
 * Edits the shared AppsManager list in place, on the main thread, and saves all of it, hidden
 * entries included.
 */
package mo.offers.lib.core.services

import android.app.Service
import android.content.Intent
import mo.offers.lib.core.managers.AppsManager
import mo.offers.lib.core.utils.Storage

/** Hides the offered apps that are installed by now, saves the list and stops. */
class AppsChecker : Service() {
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val companion: AppsManager.Companion = AppsManager.Companion
        val apps = companion.apps
        apps.filter { isInstalled(it.appPackage) }.forEach { it.show = false }
        Storage.saveApps(this, apps)
        // stopSelf(startId) stops only if no newer start came in; START_NOT_STICKY avoids a
        // restart after the service is killed.
        stopSelf(startId)
        return START_NOT_STICKY
    }

    /**
     * Any exception, such as NameNotFoundException for an unknown package, counts as not
     * installed.
     */
    private fun isInstalled(appPackage: String) = try {
        packageManager.getPackageInfo(appPackage, 0)
        true
    } catch (e: Exception) {
        false
    }
}
