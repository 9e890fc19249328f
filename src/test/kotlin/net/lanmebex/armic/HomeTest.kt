package net.lanmebex.armic

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsTheSliderSongsArtistsAndCategories() {
        // the slider loads first and advances by itself a few seconds later
        compose.waitForText("New: Santur Night")
        // Checked right after it appears, before the slider moves on to its next slide.
        compose.onNodeWithText("New: Santur Night").assertIsDisplayed()
        // The loop below asserts without waiting, so this single wait has to cover the loading of
        // all five texts.
        compose.waitForText("Jazz")
        for (text in listOf("Caspian Morning", "Rice Fields", "Mehr Quartet", "Pop", "Jazz")) {
            // onFirst is used because a title may appear in more than one node, and onNodeWithText
            // fails when several nodes match.
            compose.onAllNodesWithText(text).onFirst().assertIsDisplayed()
        }
    }

    @Test
    fun logoutDialogConfirmLogsOut() {
        compose.logIn()
        compose.onNodeWithContentDescription("\u062e\u0631\u0648\u062c").performClick()
        compose.onNodeWithText("\u062a\u0623\u06cc\u06cc\u062f").performClick()
        // Logout finishes asynchronously, so the test polls the view model until authState becomes
        // null before checking the app bar.
        compose.await { compose.viewModel().authState.value == null }
        compose.onNodeWithContentDescription("\u0648\u0631\u0648\u062f").assertIsDisplayed()
    }
}
