/*
 * Saves the app list as one JSON array string in the offers preferences, every field included, so
 * getApps rebuilds it in order.
 */
package mo.offers.lib.core.utils

import android.content.Context
import mo.offers.lib.data.App
import org.json.JSONArray
import org.json.JSONObject

object Storage {
    private const val APPS = "apps"

    private fun preferences(context: Context) = context.getSharedPreferences("offers", Context.MODE_PRIVATE)

    fun saveApps(context: Context, list: List<App>) {
        val array = JSONArray()
        list.forEach {
            array.put(JSONObject().put("appPackage", it.appPackage).put("appName", it.appName)
                    .put("appIcon", it.appIcon).put("appPrice", it.appPrice)
                    .put("show", it.show).put("sendInstalled", it.sendInstalled))
        }
        // apply writes to disk later but updates the in-memory preferences at once, so an
        // immediate getApps sees the new list.
        preferences(context).edit().putString(APPS, array.toString()).apply()
    }

    fun getApps(context: Context): List<App> {
        // With nothing saved the list is empty; an entry missing any field makes getApps throw
        // JSONException.
        val array = JSONArray(preferences(context).getString(APPS, "[]"))
        return (0 until array.length()).map {
            val o = array.getJSONObject(it)
            App(o.getString("appPackage"), o.getString("appName"), o.getString("appIcon"),
                    o.getInt("appPrice"), o.getBoolean("show"), o.getBoolean("sendInstalled"))
        }
    }
}
