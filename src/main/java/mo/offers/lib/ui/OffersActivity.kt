/*
 * Each created instance replaces the previous one in OffersManager's weak slot, which does not
 * keep it alive.
 */
package mo.offers.lib.ui

import android.app.Activity
import android.os.Bundle
import mo.offers.lib.core.managers.OffersManager
import java.lang.ref.WeakReference

class OffersActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OffersManager.activity = WeakReference(this)
    }
}
