/*
 * Robolectric tests that drive MainActivity's login dialog against a real HTTP server, a child
 * Java process fed a temporary CSV, whose address reaches RetrofitManager through server.url. Each
 * test types and clicks, pumps the main looper until the expected alert or stored value shows,
 * then checks preferences and the pool table.
 */
package com.obbetor.poollitecoinmaker.makefreelitecoin.screens

import android.database.DatabaseUtils
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.obbetor.poollitecoinmaker.makefreelitecoin.R
import com.obbetor.poollitecoinmaker.makefreelitecoin.core.managers.PreferencesManager
import com.obbetor.poollitecoinmaker.makefreelitecoin.db.database.PoolDatabase
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.net.ServerSocket
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * setup creates, starts and resumes the activity, so the login dialog is up when each test
     * begins.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()

    /**
     * Retrofit's callbacks are posted to the main looper, so each pass runs them, then waits 50
     * ms; after 201 passes, about ten seconds, the final assert fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        for (i in 0..200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue(condition())
    }

    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)

    private fun <T : View> view(id: Int) = fragment("login")!!.view!!.findViewById(id) as T

    private fun message() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    /**
     * Index 4 is the pool value; keys never stored read as empty strings.
     */
    private fun stored() = with(PreferencesManager) {
        listOf(usernameKey(), passwordKey(), inviteKey(), poolIdKey(), poolValueKey())
                .map { PreferencesManager(activity).getString(it, "") }
    }

    private fun login(name: String, password: String) {
        view<EditText>(R.id.usernameTxt).setText(name)
        view<EditText>(R.id.passwordTxt).setText(password)
        view<Button>(R.id.loginBtn).performClick()
    }

    @Test
    fun startShowsLoginDialog() {
        assertTrue((fragment("login") as DialogFragment).dialog.isShowing)
    }

    @Test
    fun loginStoresUserCoinsAndPool() {
        login("alice", "secret1")
        // Coins and pool value come from separate requests, so the wait needs both.
        idleUntil { message() == "You have 120 coins" && stored()[4] != "" }
        assertNull(fragment("login") ?: fragment("progress"))
        assertEquals(listOf("alice", "secret1", "INV42", "pool7", "0.25"), stored())
        assertEquals("pool7", DatabaseUtils.stringForQuery(PoolDatabase(activity).readableDatabase, "SELECT pool_id FROM pool_record", null))
    }

    @Test
    fun userWithoutInviteOrPoolLogsInAfterRotation() {
        // Recreating first checks that a restored dialog still logs in; the second recreate checks
        // the message dialog survives rotation.
        controller.recreate()
        login("bobby", "hunter22")
        idleUntil { message() == "You have 5 coins" }
        controller.recreate()
        assertEquals("You have 5 coins", message())
        // bobby's invite and pool are empty in the CSV, so nothing is stored for them and no pool
        // value.
        assertEquals(listOf("bobby", "hunter22", "", "", ""), stored())
    }

    @Test
    fun loginErrorsShowTheirMessages() {
        login("alice", "abc")
        idleUntil { message() == "Login data is too short!" }
        // A wrong password makes the server answer 403, which RetrofitManager hands to onError.
        login("alice", "wrong-password")
        idleUntil { message() == "Unable to login, something went wrong!" }
        assertNull(fragment("progress"))
        assertEquals(listOf("", "", "", "", ""), stored())
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        login("alice", "secret1")
        idleUntil { message() == "Sorry, no internet connection!" }
    }

    @Test
    fun cancelClosesLoginDialog() {
        view<Button>(R.id.cancelBtn).performClick()
        idleUntil { fragment("login") == null }
    }

    companion object {
        private lateinit var server: Process

        @BeforeClass @JvmStatic
        fun startServer() {
            // Port 0 lets the system pick a free port, read and released before the server binds
            // it.
            val port = ServerSocket(0).use { it.localPort }
            val data = File.createTempFile("users", ".csv")
            data.writeText("user,alice,secret1,120,INV42,pool7\nuser,bobby,hunter22,5,,\npool,pool7,0.25\n")
            // Runs the server source file directly with this JDK's java launcher; inheritIO puts
            // its output in the test log.
            server = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AppServer.java", "$port", data.path)
                    .inheritIO().start()
            // Set before any test builds a RetrofitManager, which reads the address when
            // constructed.
            System.setProperty("server.url", "http://localhost:$port/")
            // Polls up to about 30 seconds until the server accepts a connection.
            for (i in 0..300) if (runCatching { Socket("localhost", port).close() }.isSuccess) break else Thread.sleep(100)
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.destroy()
    }
}
