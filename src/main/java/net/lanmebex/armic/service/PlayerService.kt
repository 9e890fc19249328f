/*
 * Plays songs in a Media3 foreground media service. onCreate builds one ExoPlayer, wraps it in a
 * MediaSession and posts the ongoing notification, and controllers reach that session through
 * onGetSession. A start intent's SONG_URL extra replaces the current item and starts playback, and
 * onDestroy releases the player and the session. Each lifecycle step catches and logs its own
 * exceptions, so a failure in onCreate leaves the fields null and later safe calls do nothing.
 */
package net.lanmebex.armic.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

import net.lanmebex.armic.MainActivity
import net.lanmebex.armic.R

@UnstableApi
class PlayerService : MediaSessionService() {
    private val TAG = "PlayerService"
    private var player: ExoPlayer? = null
    private var mediaSession: MediaSession? = null
    /**
     * Last URL handed to the player; a start command with the same URL is ignored, so playback
     * does not restart from the beginning.
     */
    private var currentSongUrl: String? = null

    override fun onCreate() {
        super.onCreate()
        try {
            // ایجاد پلیر
            player = ExoPlayer.Builder(this).build()

            // ایجاد مدیا سشن
            mediaSession = MediaSession.Builder(this, player!!).build()

            // ایجاد نوتیفیکیشن
            createNotification()

            Log.d(TAG, "✅ سرویس ایجاد شد")
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در onCreate: ${e.localizedMessage}")
        }
    }

    private fun createNotification() {
        try {
            val channelId = "music_channel"
            val channel = NotificationChannel(
                channelId,
                "پخش موسیقی",
                NotificationManager.IMPORTANCE_LOW
            )

            val nm = getSystemService(NotificationManager::class.java)
            nm.createNotificationChannel(channel)

            val intent = Intent(this, MainActivity::class.java)
            // Tapping the notification opens MainActivity; FLAG_IMMUTABLE is required for
            // PendingIntents on Android 12 and later.
            val pendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val notification: Notification = NotificationCompat.Builder(this, channelId)
                .setContentTitle("آرغوان موزیک")
                .setContentText("در حال پخش...")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentIntent(pendingIntent)
                .build()

            // Foreground status uses id 1, since the id must be non-zero; the notification shows
            // for as long as the service stays in the foreground.
            startForeground(1, notification)
            Log.d(TAG, "✅ نوتیفیکیشن ایجاد شد")
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در ایجاد نوتیفیکیشن: ${e.localizedMessage}")
        }
    }

    // ✅ پیاده‌سازی متد onGetSession که MediaSessionService از آن استفاده می‌کند
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? {
        // Every controller gets the same session; returning null when onCreate failed makes the
        // connection get rejected.
        return mediaSession
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The base class hands media button and notification control intents to the session.
        super.onStartCommand(intent, flags, startId)
        try {
            // A null intent, as the system sends when restarting a sticky service, or a missing
            // extra leaves playback untouched.
            intent?.getStringExtra("SONG_URL")?.let { url ->
                if (currentSongUrl != url) {
                    currentSongUrl = url
                    val mediaItem = MediaItem.fromUri(url)
                    player?.setMediaItem(mediaItem)
                    player?.prepare()
                    player?.play()
                    Log.d(TAG, "🎵 پخش شروع شد: $url")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در onStartCommand: ${e.localizedMessage}")
        }
        return START_STICKY
    }

    override fun onDestroy() {
        try {
            // Inside run, player is the session's own player, the same ExoPlayer, and it is
            // released before the session itself.
            mediaSession?.run {
                player.release()
                release()
            }
            Log.d(TAG, "✅ سرویس متوقف شد")
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در onDestroy: ${e.localizedMessage}")
        }
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return super.onBind(intent)
    }
}
