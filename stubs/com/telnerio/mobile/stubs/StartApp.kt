package com.telnerio.mobile.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.FirebaseApp
import com.telnerio.mobile.AppGraph
import com.telnerio.mobile.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README, "Start the app"): Robolectric is the app's host here. Starts the HR
 * portal replacement, points the app's stored server at it, starts HrApp and MainActivity as
 * Android would, prints the text of the first screen and writes a picture of it to target/start.png.
 * Its name ends in neither Test nor Tests, so `mvn test` runs it only when asked for.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // Android's FirebaseInitProvider would do this at start; Robolectric starts no content providers.
        FirebaseApp.initializeApp(ApplicationProvider.getApplicationContext())
        val server = PortalServer().start()
        // HrApp has run by now; the sign-in form reads this stored server.
        AppGraph.session.serverUrl = server.baseUrl
        println("HR portal replacement at ${server.baseUrl}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForIdle()
            println("The first screen shows:")
            compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap { screenText(it) }.forEach { println("  $it") }
            scenario.onActivity { activity ->
                val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                val file = File("target/start.png")
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Picture: ${file.absolutePath}")
            }
        }
        server.stop()
    }

    private fun screenText(node: androidx.compose.ui.semantics.SemanticsNode): List<String> {
        val own = listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }
        return own + node.children.flatMap { screenText(it) }
    }
}
