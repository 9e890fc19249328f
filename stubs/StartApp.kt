// The start command's runner (not a test): starts the music API stand-in, launches MainActivity
// under Robolectric, waits for the home screen, prints what it shows and saves a screenshot to
// target/start/home.png. Run it as the README says.
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import java.io.File
import net.lanmebex.armic.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartApp {
    init { println("music API stand-in at ${MusicApiStandIn.start()}") }

    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        // the home screen has loaded once the stand-in's songs show
        app.waitUntil(20_000) { app.onAllNodesWithText("Caspian Morning").fetchSemanticsNodes().isNotEmpty() }
        Thread.sleep(1000)
        app.waitForIdle()
        val texts = app.onRoot(useUnmergedTree = true).fetchSemanticsNode().let { root ->
            generateSequence(listOf(root)) { nodes -> nodes.flatMap { it.children }.ifEmpty { null } }.flatten()
                .flatMap { node ->
                    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().map { "[$it]" }
                }.toList()
        }
        println("MainActivity shows:\n  " + texts.joinToString("\n  "))
        val view = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        app.runOnUiThread { view.draw(Canvas(bitmap)) } // coil asks for a cover once its image has been drawn
        repeat(20) { Thread.sleep(100); app.waitForIdle() }
        app.runOnUiThread { view.draw(Canvas(bitmap)) }
        val out = File("target/start/home.png").apply { parentFile!!.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }
}
