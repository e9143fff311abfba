/*
 * Robolectric tests for the offers app list: AppsManager's merge of stored and fresh entries, its
 * icon download with retries, and the AppsChecker service, with state set on AppsManager's
 * companion.
 */
package mo.offers.lib.core.managers

import android.content.pm.PackageInfo
import android.util.Base64
import mo.offers.lib.core.services.AppsChecker
import mo.offers.lib.core.utils.Storage
import mo.offers.lib.data.App
import mo.offers.lib.ui.OffersActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class AppsManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private val oneTimeManager = OneTimeManager()
    private val companion: AppsManager.Companion = AppsManager.Companion
    private var ready = false

    private fun manager() = AppsManager(context, { ready = true }, oneTimeManager)

    private fun install(appPackage: String) =
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = appPackage })

    /**
     * One line per app with all fields, so one equality checks order and every value.
     */
    private fun summary(apps: List<App>) = apps.map { "${it.appPackage} ${it.appName} ${it.appIcon} ${it.appPrice} ${it.show} ${it.sendInstalled}" }

    @Test
    fun renewCachedMergesStoredAndNewApps() {
        // Stored list: known, hidden and with sendInstalled off, and stale, which the fresh list
        // lacks.
        Storage.saveApps(context, listOf(App("known", "Old", "base64", 1, false, false), App("stale", "Stale", "s.png", 4)))
        install("installed.new")
        var renewed = false
        // A leftover index that renewCached must clear.
        oneTimeManager.loadedIcons.add(0)
        manager().renewCached(listOf(App("new", "New", "n.png", 2), App("installed.new", "Inst", "i.png", 9),
                App("known", "Known", "k.png", 5)), { renewed = true }, {})
        // stale is dropped, known keeps its stored flags but takes the fresh name, icon and price,
        // installed.new gets both flags false, and new keeps the defaults; prices run 9, 5, 2.
        val expected = listOf("installed.new Inst i.png 9 false false", "known Known k.png 5 false false", "new New n.png 2 true true")
        assertEquals(expected, summary(companion.apps))
        assertEquals(expected, summary(Storage.getApps(context)))
        assertTrue(renewed && ready && oneTimeManager.appsLoaded && oneTimeManager.loadedIcons.isEmpty())
        assertEquals(AppsChecker::class.java.name, shadowOf(context).nextStartedService.component!!.className)
    }

    /**
     * Native graphics mode lets Robolectric decode and encode real image bytes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun loadImagesFetchesIconsAndRetriesFailedOnes() {
        val folder = Files.createTempDirectory("icons").toFile()
        // Writes a PNG that is width by 2 pixels, so the width later shows which file an app's
        // icon came from.
        fun png(name: String, width: Int) = ImageIO.write(BufferedImage(width, 2, BufferedImage.TYPE_INT_RGB), "png", File(folder, name))
        png("a.png", 3)
        companion.setIMAGES_HOST_URL(folder.toURI().toString())
        companion.tryOuts = 3
        companion.apps = mutableListOf(App("a", "A", "a.png", 2), App("b", "B", "b.png", 1))
        Robolectric.buildActivity(OffersActivity::class.java).create()
        var loaded = 0
        manager().loadImages { loaded++ }
        // Waits up to about ten seconds for tryOuts to leave 3, with b.png still missing.
        for (i in 0..100) if (companion.tryOuts == 3) Thread.sleep(100)
        assertEquals(listOf(0), oneTimeManager.loadedIcons)
        // Once b.png exists, waits until no stored icon still ends in .png, meaning both were
        // replaced by encoded data.
        png("b.png", 5)
        for (i in 0..100) if (Storage.getApps(context).any { it.appIcon.endsWith(".png") }) Thread.sleep(100)
        assertEquals(listOf(0, 1), oneTimeManager.loadedIcons)
        assertEquals(listOf(2, 2), listOf(loaded, companion.tryOuts))
        // Decoding the stored Base64 icons gives widths 3 and 5, so each app holds its own file's
        // image.
        val widths = Storage.getApps(context).map {
            ImageIO.read(ByteArrayInputStream(Base64.decode(it.appIcon, Base64.DEFAULT))).width
        }
        assertEquals(listOf(3, 5), widths)
    }

    @Test
    fun appsCheckerHidesInstalledApps() {
        companion.apps = mutableListOf(App("x", "X", "x.png", 1), App("y", "Y", "y.png", 1))
        install("x")
        // startCommand runs onStartCommand with flags 0 and start id 1; only x is installed, so
        // only its show turns false.
        val service = Robolectric.buildService(AppsChecker::class.java).create().startCommand(0, 1).get()
        assertEquals(listOf(false, true), Storage.getApps(context).map { it.show })
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
