/*
 * Base for app-level Robolectric tests. Before each test it initialises Firebase, starts a new
 * PortalServer, points the stored server URL at it and grants location and notification
 * permissions; after each test it stops the server and drops Firebase instances. Tests call signIn
 * before launch when they need the main screen. They then use the helpers to wait for, tap and
 * type text through the compose rule, run the main looper, and hand the app a location.
 */
package com.telnerio.mobile.testing

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.MainActivity
import com.telnerio.mobile.data.ApiResult
import com.telnerio.mobile.stubs.PASSWORD
import com.telnerio.mobile.stubs.PortalServer
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf

/**
 * Each test gets a fresh HR portal replacement on 127.0.0.1 and the app, started by Robolectric as
 * Android starts it, with its stored server pointed there.
 */
abstract class AppTestBase {
    /**
     * An empty rule sets no content itself; it attaches to whatever MainActivity shows once launch
     * starts it.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Set in startServer, so reading it before that throws.
     */
    protected lateinit var server: PortalServer
    protected val app: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startServer() {
        // Android's FirebaseInitProvider would do this at start; Robolectric starts no content providers.
        FirebaseApp.initializeApp(app)
        server = PortalServer().start()
        AppGraph.session.serverUrl = server.baseUrl
        // Granted up front so the app finds these permissions held and asks for none.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
        )
    }

    @After
    fun stopServer() {
        server.stop()
        // Leaves no Firebase instances behind for the next test's initializeApp.
        FirebaseApp.clearInstancesForTest()
    }

    /** Signs in through the repository, as the sign-in screen does, so the app opens on its main screen. */
    protected fun signIn(user: String) =
        assertTrue(runBlocking { AppGraph.repository.login(user, PASSWORD) } is ApiResult.Success)

    protected fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)

    /**
     * Substring match, so text inside a longer label counts.
     */
    protected fun waitForText(text: String, timeoutMillis: Long = 10_000) = compose.waitUntil(timeoutMillis) {
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /** Taps the control labelled [text], scrolled into view where it sits in a scrolling column. */
    protected fun tap(text: String) {
        waitForText(text)
        // Only a clickable node with this text matches, and it must be unique. performScrollTo
        // fails outside a scrolling container, and runCatching ignores that failure.
        compose.onNode(hasText(text) and hasClickAction()).apply { runCatching { performScrollTo() } }.performClick()
        // Lets recomposition and effects started by the click settle.
        compose.waitForIdle()
    }

    /** Whether [text] is on screen as a whole text. */
    protected fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Unlike waitForText, this waits for the whole text.
     */
    protected fun waitForExact(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * Finds the field by its label text and replaces its content.
     */
    protected fun type(label: Int, text: String) = compose.onNodeWithText(str(label)).performTextReplacement(text)

    protected fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Runs the main looper, where ViewModel coroutines resume, and its clock until [done] holds. */
    protected fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        // The deadline is on the wall clock. Each round moves the looper's clock 50 ms so delayed
        // tasks run, then sleeps 10 ms so other threads can progress.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not reached in $timeoutMillis ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The fix that the location stand-in hands the app. */
    protected fun setLocation(latitude: Double, longitude: Double) {
        // Accuracy is 5 m and both timestamps are set to now, so the location reads as current.
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; accuracy = 5f
            time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }
}
