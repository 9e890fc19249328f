/*
 * Opens search from the home screen and searches for a word from a song title. It checks the
 * results list and the view model, checks that a query with no match clears the list, and opens
 * the song from a fresh search.
 */
package net.lanmebex.armic

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun search(query: String) {
        // Text replacement is used rather than input, so each query replaces the last one instead
        // of being appended. onNode needs exactly one text field on screen.
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        compose.onNodeWithContentDescription("\u062c\u0633\u062a\u062c\u0648").performClick()
    }

    @Test
    fun queryListsTheMatchingSongAndOpensIt() {
        // Waits for home to load before pressing the search icon.
        compose.waitForText("Caspian Morning")
        compose.onNodeWithContentDescription("\u062c\u0633\u062a\u062c\u0648").performClick()
        search("bazaar")
        compose.waitForText("Old Bazaar")
        assertEquals(listOf(4), compose.viewModel().searchResults.value.map { it.id })

        search("no such song")
        // Waits for the earlier result to disappear, because a query matching nothing gives no
        // title to wait for.
        compose.await { compose.onAllNodesWithText("Old Bazaar").fetchSemanticsNodes().isEmpty() }

        search("bazaar")
        compose.waitForText("Old Bazaar")
        compose.onNodeWithText("Old Bazaar").performClick()
        compose.waitForText("پخش")
    }
}
