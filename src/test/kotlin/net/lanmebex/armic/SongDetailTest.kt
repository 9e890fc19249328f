/*
 * Checks the song screen's play and download actions, and PlayerService itself. When logged in,
 * play starts PlayerService with the song's mp3 link in SONG_URL, and download hands
 * DownloadManager a request with that link, a Music destination and the bearer token. When logged
 * out, play starts no service. The service test builds PlayerService directly, reads its private
 * player by reflection, and checks playback, the notification, a repeated start and a media-button
 * pause.
 */
package net.lanmebex.armic

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Pair
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.exoplayer.ExoPlayer
import net.lanmebex.armic.network.RetrofitInstance
import net.lanmebex.armic.service.PlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.MusicApiStandIn

@RunWith(RobolectricTestRunner::class)
class SongDetailTest {
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use asks Robolectric for the application's shadow anew.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val mp3 get() = MusicApiStandIn.url + "files/song.mp3"

    private fun openSong() {
        compose.waitForText("Caspian Morning")
        compose.onNodeWithText("Caspian Morning").performClick()
        compose.waitForText("پخش")
    }

    @Test
    fun playStartsPlayerServiceAndDownloadEnqueuesTheLink() {
        compose.logIn()
        openSong()
        compose.onNodeWithText("پخش").performClick()
        // nextStartedService gives the next service intent started in this test, or null when none
        // was started.
        val started = app.nextStartedService
        assertEquals(PlayerService::class.java.name, started.component!!.className)
        assertEquals(mp3, started.getStringExtra("SONG_URL"))
        compose.onNodeWithText("در حال پخش").assertExists()

        compose.onNodeWithText("دانلود").performClick()
        val downloads = shadowOf(compose.activity.getSystemService(DownloadManager::class.java))
        // The download is set up asynchronously, so the test polls until the shadow
        // DownloadManager holds exactly one request.
        compose.await { downloads.requestCount == 1 }
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(Uri.parse(mp3), request.uri)
        assertTrue(request.destination.path!!.endsWith("/Music/Caspian Morning.mp3"))
        // The header must carry the token RetrofitInstance holds after logIn.
        assertTrue(request.requestHeaders.contains(Pair("Authorization", "Bearer ${RetrofitInstance.getToken()}")))
    }

    @Test
    fun loggedOutPlayStartsNothing() {
        openSong()
        compose.onNodeWithText("پخش").performClick()
        assertNull(app.nextStartedService)
    }

    @Test
    fun playerServicePlaysItsUrlAndKeepsItOnTheSameUrl() {
        val intent = Intent(compose.activity, PlayerService::class.java).putExtra("SONG_URL", mp3)
        // startCommand(0, 1) passes flags 0 and start id 1, and the later calls raise the start id
        // each time.
        val controller = Robolectric.buildService(PlayerService::class.java, intent).create().startCommand(0, 1)
        // The reflection needs the field to be named player and to hold an ExoPlayer.
        val player = PlayerService::class.java.getDeclaredField("player")
            .apply { isAccessible = true }.get(controller.get()) as ExoPlayer
        val item = player.currentMediaItem!!
        assertEquals(Uri.parse(mp3), item.localConfiguration!!.uri)
        assertTrue(player.playWhenReady)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        // Starting again with the same intent must keep the very same MediaItem, so a repeated
        // start does not replace the song.
        controller.startCommand(0, 2)
        assertSame(item, player.currentMediaItem)
        val pause = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)
        // withIntent swaps in a media-button intent carrying a pause key event for this start
        // only.
        controller.withIntent(Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, pause)).startCommand(0, 3)
        // The pause only shows in playWhenReady after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(player.playWhenReady)
        // Runs the service's onDestroy so the test does not leave it running.
        controller.destroy()
    }
}
