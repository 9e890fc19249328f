/*
 * Runs the artist page in the real activity under Robolectric, against the MusicApiStandIn server.
 */
package net.lanmebex.armic

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import net.lanmebex.armic.ui.screens.ArtistDetailScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArtistTest {
    /**
     * The init block runs before the rule property is built, so the server is up and the token is
     * cleared before MainActivity starts.
     */
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun artistPageShowsTheArtistAndOpensASong() {
        compose.waitForText("Jazz")
        // The artist tile is found through its image's content description, which ArtistItem sets
        // to the artist's name.
        compose.onNodeWithContentDescription("Mehr Quartet").performClick()
        compose.waitForText("Strings and santur.")
        for (text in listOf("Iran", "8400", "Santur Night", "05:12")) compose.onNodeWithText(text).assertExists()
        compose.onNodeWithText("Old Bazaar").performClick()
        compose.waitForText("پخش")
        compose.onNodeWithText("Old Bazaar").assertExists()
    }

    @Test
    fun unknownArtistShowsTheErrorAndRetry() {
        val viewModel = compose.viewModel()
        // Replaces the whole nav host with the artist screen for id 999, so any error shown comes
        // from that lookup alone.
        compose.runOnUiThread { compose.activity.setContent { ArtistDetailScreen(999, viewModel, {}, {}) } }
        compose.waitForText("404", substring = true)
        compose.onNodeWithText("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f").assertExists()
    }
}
