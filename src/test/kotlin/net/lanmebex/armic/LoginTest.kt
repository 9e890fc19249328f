package net.lanmebex.armic

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import net.lanmebex.armic.viewmodel.MainViewModel
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun fill(vararg values: String) {
        compose.onNodeWithContentDescription("\u0648\u0631\u0648\u062f").performClick()
        // Four values mean registration (name, email, password, confirmation); two mean login
        // (email, password).
        if (values.size == 4) compose.onNodeWithText("حساب ندارید؟ ثبت‌نام").performClick()
        val fields = compose.onAllNodes(hasSetTextAction())
        // Values go to the text fields by position, so their order must match the form's field
        // order, and more values than fields makes fields[i] fail.
        values.forEachIndexed { i, value -> fields[i].performTextInput(value) }
    }

    @Test
    fun registeredUserIsLoggedInAndStaysSoAtTheNextStart() {
        val email = "user${System.nanoTime()}@example.com"
        fill("Reza", email, "pass-1234", "pass-1234")
        // Requiring a click action picks the submit button rather than any non-clickable node
        // showing the same text.
        compose.onNode(hasText("ثبت‌نام") and hasClickAction()).performClick()
        compose.await {
            compose.onAllNodesWithContentDescription("\u062e\u0631\u0648\u062c").fetchSemanticsNodes().isNotEmpty()
        }
        // A second activity gets its own ViewModelStore and so a new MainViewModel, so finding the
        // name there shows the login outlived the first activity's view model.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { assertEquals("Reza", ViewModelProvider(it)[MainViewModel::class.java].authState.value?.name) }
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndStaysLoggedOut() {
        val logged = StringBuilder()
        // Collects every message logged under OkHttpClient's java.util.logging logger, so the test
        // can check afterwards what the HTTP layer wrote.
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        okHttpLog.addHandler(handler)
        fill("sara@example.com", "not-her-password")
        // The app-bar icon that opens the form has this text as its content description, so it is
        // excluded to reach the form's own button.
        compose.onNode(hasText("ورود") and hasClickAction() and !hasContentDescription("ورود")).performClick()
        compose.waitForText("401", substring = true)
        assertNull(compose.viewModel().authState.value)
        // The handler is removed before the assertions, because the logger is shared across the
        // JVM and a left-over handler would keep collecting from later tests.
        okHttpLog.removeHandler(handler)
        // The request URL must reach the log while the password must not, so logging of request
        // bodies would fail here.
        assertTrue(logged.contains("api/login"))
        assertFalse(logged.contains("not-her-password"))
    }
}
