/*
 * Static weak slot for the last created OffersActivity; it never keeps one alive.
 */
package mo.offers.lib.core.managers

import mo.offers.lib.ui.OffersActivity
import java.lang.ref.WeakReference

class OffersManager {
    companion object {
        var activity: WeakReference<OffersActivity>? = null
    }
}
