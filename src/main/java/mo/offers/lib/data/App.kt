/*
 * Mutable offer entry; show and sendInstalled default to true.
 */
package mo.offers.lib.data

class App(var appPackage: String,
          var appName: String,
          var appIcon: String,
          var appPrice: Int,
          var show: Boolean = true,
          var sendInstalled: Boolean = true)
