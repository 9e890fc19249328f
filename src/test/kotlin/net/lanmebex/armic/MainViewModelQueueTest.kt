/*
 * Exercises MainViewModel's play queue, repeat and shuffle state directly, with no screen
 * involved: a view model built on the application's TokenManager gets three songs with local mp3
 * links. JUnit creates a new instance for each test, so every test starts with a fresh view model
 * and no current song.
 */
package net.lanmebex.armic

import androidx.test.core.app.ApplicationProvider
import net.lanmebex.armic.data.Song
import net.lanmebex.armic.utils.TokenManager
import net.lanmebex.armic.viewmodel.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainViewModelQueueTest {
    init { startStandIn() }

    private val viewModel = MainViewModel(TokenManager(ApplicationProvider.getApplicationContext()))
    /**
     * Ids 1 to 3, each with a non-empty mp3 link; the Silent song below differs by having an empty
     * one.
     */
    private val songs = (1..3).map { Song(it, "Song $it", cover = "", mp3 = "http://127.0.0.1/$it.mp3") }

    @Test
    fun nextAndPreviousStopAtTheEndsAndPauseKeepsTheSong() {
        viewModel.playSong(songs[0], songs, 0)
        assertFalse(viewModel.canGoPrevious())
        // At index 0 previousSong leaves the index alone, as nextSong does at index 2 below, so
        // the queue does not wrap around.
        viewModel.previousSong()
        assertEquals(0, viewModel.currentIndex.value)
        viewModel.nextSong()
        viewModel.nextSong()
        assertEquals(songs[2], viewModel.currentSong.value)
        assertFalse(viewModel.canGoNext())
        assertTrue(viewModel.canGoPrevious())
        viewModel.nextSong()
        assertEquals(2, viewModel.currentIndex.value)
        viewModel.pauseSong()
        assertFalse(viewModel.isPlaying.value)
        assertEquals(songs[2], viewModel.currentSong.value)
    }

    @Test
    fun songWithoutMp3OnlySetsTheError() {
        // Playing without a list gives a one-song playlist at index 0, which the rejected call
        // below must leave untouched.
        viewModel.playSong(songs[1])
        // An empty mp3 sets only the error: song, playlist and index stay as they were, even
        // though a new list and index 2 are passed.
        viewModel.playSong(Song(9, "Silent", cover = "", mp3 = ""), songs, 2)
        assertNotNull(viewModel.error.value)
        assertEquals(songs[1], viewModel.currentSong.value)
        assertEquals(listOf(songs[1]), viewModel.playlist.value)
        assertEquals(0, viewModel.currentIndex.value)
    }

    @Test
    fun repeatCyclesThroughItsModesAndShuffleFlips() {
        // Three toggles go 1, 2 and back to 0, each paired with its symbol, which shows repeat
        // starts at 0.
        val seen = (1..3).map { viewModel.toggleRepeat(); viewModel.repeatMode.value to viewModel.getRepeatModeText() }
        assertEquals(listOf(1 to "🔂", 2 to "🔁", 0 to "↺"), seen)
        viewModel.toggleShuffle()
        assertTrue(viewModel.shuffleEnabled.value)
        viewModel.toggleShuffle()
        assertFalse(viewModel.shuffleEnabled.value)
        // Neither toggle starts playback.
        assertNull(viewModel.currentSong.value)
    }
}
