/*
 * Drives a category from the home row to playback and checks the queue that the category route
 * builds.
 */
package net.lanmebex.armic

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.MusicApiStandIn

@RunWith(RobolectricTestRunner::class)
class CategoryTest {
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun openCategory(name: String) {
        compose.waitForText(name)
        compose.onNodeWithText(name).performClick()
        compose.waitForIdle()
    }

    @Test
    fun tappedSongPlaysWithTheCategoryAsItsQueue() {
        openCategory("Traditional")
        compose.waitForText("Old Bazaar")
        compose.onNodeWithText("Santur Night").performClick()
        val viewModel = compose.viewModel()
        // Santur Night is the second of the category's three songs, so the current song is id 3,
        // the playlist is ids 2, 3 and 4, and the index is 1.
        assertEquals(3, viewModel.currentSong.value!!.id)
        assertEquals(listOf(2, 3, 4), viewModel.playlist.value.map { it.id })
        assertEquals(1, viewModel.currentIndex.value)
        // Robolectric records startService calls, and nextStartedService returns the intent sent
        // to PlayerService. Its SONG_URL extra must equal the song's mp3 address.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(MusicApiStandIn.url + "files/song.mp3", started.getStringExtra("SONG_URL"))
    }

    @Test
    fun emptyCategoryShowsItsText() {
        openCategory("Jazz")
        compose.waitForText("هیچ آهنگی در این دسته‌بندی یافت نشد")
    }
}
