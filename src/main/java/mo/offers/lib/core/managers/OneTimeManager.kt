/*
 * Mutable shared state: loaded icon indexes and whether apps were loaded.
 */
package mo.offers.lib.core.managers

class OneTimeManager {
    val loadedIcons = mutableListOf<Int>()
    var appsLoaded = false
}
