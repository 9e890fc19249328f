/*
 * Holds the app's screen state as StateFlows and fills it from MusicRepository calls run in
 * viewModelScope, while also tracking a local playback queue. Each private MutableStateFlow is
 * written only here and exposed read-only, so screens collect values and call methods instead of
 * setting state. On construction it restores a stored token into RetrofitInstance and starts the
 * home data load. Login and register store a new token, set authState and reload home data, and
 * logout clears both token stores and the playback state. Most network methods share the loading
 * and error flows, so whichever call writes last decides what they show.
 */
package net.lanmebex.armic.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import net.lanmebex.armic.data.Artist
import net.lanmebex.armic.data.Category
import net.lanmebex.armic.data.Comment
import net.lanmebex.armic.data.LoginRequest
import net.lanmebex.armic.data.RegisterRequest
import net.lanmebex.armic.data.SliderItem
import net.lanmebex.armic.data.Song
import net.lanmebex.armic.data.User
import net.lanmebex.armic.network.RetrofitInstance
import net.lanmebex.armic.repository.MusicRepository
import net.lanmebex.armic.utils.TokenManager

class MainViewModel(private val tokenManager: TokenManager) : ViewModel() {

    /**
     * One repository instance is created per ViewModel and used by every network method below.
     */
    private val repo = MusicRepository()
    private val TAG = "MainViewModel"

    // ===== Data Flows =====
    private val _sliders = MutableStateFlow<List<SliderItem>>(emptyList())
    val sliders: StateFlow<List<SliderItem>> = _sliders

    private val _songs = MutableStateFlow<List<Song>>(emptyList())
    val songs: StateFlow<List<Song>> = _songs

    private val _artists = MutableStateFlow<List<Artist>>(emptyList())
    val artists: StateFlow<List<Artist>> = _artists

    private val _categories = MutableStateFlow<List<Category>>(emptyList())
    val categories: StateFlow<List<Category>> = _categories

    // ===== Playback Flows =====
    private val _currentSong = MutableStateFlow<Song?>(null)
    val currentSong: StateFlow<Song?> = _currentSong

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying

    private val _playlist = MutableStateFlow<List<Song>>(emptyList())
    val playlist: StateFlow<List<Song>> = _playlist

    /**
     * -1 means no song is selected. It is the start value and the value logout restores, and
     * nextSong treats it as the position just before the first item.
     */
    private val _currentIndex = MutableStateFlow(-1)
    val currentIndex: StateFlow<Int> = _currentIndex

    // ===== Comments & Auth =====
    private val _comments = MutableStateFlow<List<Comment>>(emptyList())
    val comments: StateFlow<List<Comment>> = _comments

    private val _authState = MutableStateFlow<User?>(null)
    val authState: StateFlow<User?> = _authState

    // ===== UI State =====
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _artistDetail = MutableStateFlow<Artist?>(null)
    val artistDetail: StateFlow<Artist?> = _artistDetail

    private val _searchResults = MutableStateFlow<List<Song>>(emptyList())
    val searchResults: StateFlow<List<Song>> = _searchResults

    // ===== Shuffle & Repeat =====
    private val _shuffleEnabled = MutableStateFlow(false)
    val shuffleEnabled: StateFlow<Boolean> = _shuffleEnabled

    // 0=off, 1=one, 2=all
    private val _repeatMode = MutableStateFlow(0)
    val repeatMode: StateFlow<Int> = _repeatMode

    // ===== Comments Protection =====
    private var commentsLoaded = false

    // ===== Functions =====
    init {
        // Both calls only launch coroutines, so init returns before the token is restored or any
        // home data arrives.
        checkAuthStatus()
        loadHomeData()
    }

    fun setError(message: String) {
        _error.value = message
    }

    fun clearError() {
        _error.value = null
    }

    fun resetCommentsLoaded() {
        commentsLoaded = false
    }

    /**
     * Restores the session without asking the server. A non-empty stored token is installed into
     * RetrofitInstance and authState gets a placeholder User with id 0 and the stored name, or a
     * fallback name if none is stored. A null or empty token leaves authState null.
     */
    private fun checkAuthStatus() {
        viewModelScope.launch {
            val token = tokenManager.getToken()
            val userName = tokenManager.getUserName()

            if (!token.isNullOrEmpty()) {
                RetrofitInstance.setToken(token)
                _authState.value = User(0, userName ?: "کاربر", "")
                Log.d(TAG, "✅ کاربر وارد شده: $userName")
            }
        }
    }

    /**
     * The four requests run one after another in a single coroutine, not in parallel. A failed
     * sliders or artists result is ignored and keeps the previous list. A failed songs or
     * categories result writes error, and a categories error overwrites a songs error because it
     * comes later. A thrown exception skips the remaining requests, and finally still clears
     * loading.
     */
    fun loadHomeData() {
        viewModelScope.launch {
            try {
                _loading.value = true
                _error.value = null

                val slidersResult = repo.getSliders()
                if (slidersResult.isSuccess) {
                    _sliders.value = slidersResult.getOrNull() ?: emptyList()
                }

                val songsResult = repo.getSongs()
                if (songsResult.isSuccess) {
                    _songs.value = songsResult.getOrNull() ?: emptyList()
                    Log.d(TAG, "✅ تعداد آهنگ‌ها: ${_songs.value.size}")
                    // Logs one line per loaded song with its title and mp3 value.
                    _songs.value.forEach { song ->
                        Log.d(TAG, "آهنگ: ${song.title} - mp3: ${song.mp3}")
                    }
                } else {
                    _error.value = songsResult.exceptionOrNull()?.localizedMessage ?: "خطا در دریافت آهنگ‌ها"
                }

                val artistsResult = repo.getArtists()
                if (artistsResult.isSuccess) {
                    _artists.value = artistsResult.getOrNull() ?: emptyList()
                }

                val categoriesResult = repo.getCategories()
                if (categoriesResult.isSuccess) {
                    _categories.value = categoriesResult.getOrNull() ?: emptyList()
                } else {
                    _error.value = categoriesResult.exceptionOrNull()?.localizedMessage ?: "خطا در دریافت دسته‌بندی‌ها"
                }
            } catch (e: Exception) {
                _error.value = e.localizedMessage
                Log.e(TAG, "❌ خطا: ${e.localizedMessage}")
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * On failure the previous artistDetail stays in place. Unlike loadHomeData, error is not
     * cleared at the start.
     */
    fun loadArtistDetail(artistId: Int) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val result = repo.getArtist(artistId)
                if (result.isSuccess) {
                    _artistDetail.value = result.getOrNull()
                } else {
                    _error.value = result.exceptionOrNull()?.localizedMessage ?: "خطا در دریافت اطلاعات خواننده"
                }
            } catch (e: Exception) {
                _error.value = e.localizedMessage
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * The flag check runs synchronously before the coroutine starts. The flag is set only after a
     * response succeeds, so calls made while a request is still running each launch their own
     * request.
     */
    fun loadComments(songId: Int) {
        if (commentsLoaded) {
            Log.d(TAG, "✅ نظرات قبلاً بارگذاری شده‌اند")
            return
        }

        viewModelScope.launch {
            _loading.value = true
            _error.value = null

            try {
                val result = repo.getComments(songId)
                if (result.isSuccess) {
                    _comments.value = result.getOrNull() ?: emptyList()
                    commentsLoaded = true
                    Log.d(TAG, "✅ نظرات دریافت شد: ${_comments.value.size}")
                } else {
                    val message = result.exceptionOrNull()?.localizedMessage ?: "خطا در دریافت نظرات"
                    _error.value = message
                    Log.e(TAG, "❌ $message")
                }
            } catch (e: Exception) {
                val message = e.localizedMessage ?: "خطا در دریافت نظرات"
                _error.value = message
                Log.e(TAG, "❌ ${e.localizedMessage}")
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Runs in the caller's coroutine and writes no flow. Every failure path, including any caught
     * Throwable, yields an empty list, so a caller sees an empty category and an error the same
     * way; only the log tells them apart.
     */
    suspend fun getCategorySongs(categoryId: Int): List<Song> {
        return try {
            Log.d(TAG, "🔍 دریافت آهنگ‌های دسته‌بندی: $categoryId")
            val result = repo.getCategorySongs(categoryId)
            if (result.isSuccess) {
                result.getOrNull() ?: emptyList()
            } else {
                val message = result.exceptionOrNull()?.localizedMessage ?: "خطا در دریافت آهنگ‌ها"
                Log.e(TAG, "❌ $message")
                emptyList()
            }
        } catch (e: Throwable) {
            Log.e(TAG, "❌ استثنا: ${e.localizedMessage}")
            emptyList()
        }
    }

    /**
     * Success returns the repository's list, which may be null, and mirrors it into searchResults
     * with null stored as an empty list. A failed result or an Exception sets error and returns
     * null, so callers can tell a failure from an empty match.
     */
    suspend fun search(query: String): List<Song>? {
        return try {
            val result = repo.search(query)
            if (result.isSuccess) {
                val songs = result.getOrNull()
                _searchResults.value = songs ?: emptyList()
                songs
            } else {
                _error.value = result.exceptionOrNull()?.localizedMessage ?: "خطا در جستجو"
                null
            }
        } catch (e: Exception) {
            _error.value = e.localizedMessage
            null
        }
    }

    /**
     * On success the token is first persisted, then installed into RetrofitInstance. Only after
     * that does loadHomeData launch, so its requests carry the new token. onSuccess runs before
     * that reload finishes. A successful result with a null value exits through return@launch, and
     * finally still resets loading.
     */
    fun login(email: String, password: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val result = repo.login(LoginRequest(email, password))
                if (result.isSuccess) {
                    val authData = result.getOrNull() ?: return@launch
                    tokenManager.saveToken(authData.token, authData.user.name)
                    RetrofitInstance.setToken(authData.token)
                    _authState.value = authData.user
                    loadHomeData()
                    onSuccess()
                } else {
                    _error.value = result.exceptionOrNull()?.localizedMessage ?: "ورود ناموفق"
                }
            } catch (e: Exception) {
                _error.value = e.localizedMessage ?: "خطا در ورود"
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Same success path as login, with the four fields passed to RegisterRequest in this order.
     */
    fun register(name: String, email: String, password: String, passwordConfirmation: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val result = repo.register(RegisterRequest(name, email, password, passwordConfirmation))
                if (result.isSuccess) {
                    val authData = result.getOrNull() ?: return@launch
                    tokenManager.saveToken(authData.token, authData.user.name)
                    RetrofitInstance.setToken(authData.token)
                    _authState.value = authData.user
                    loadHomeData()
                    onSuccess()
                } else {
                    _error.value = result.exceptionOrNull()?.localizedMessage ?: "ثبت‌نام ناموفق"
                }
            } catch (e: Exception) {
                _error.value = e.localizedMessage ?: "خطا در ثبت‌نام"
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * The inner try only logs server logout errors, so the local cleanup in finally runs even when
     * the server call fails. onComplete is called after auth and playback state are cleared.
     * Comments, search results and home lists are left as they are.
     */
    fun logout(onComplete: () -> Unit = { }) {
        viewModelScope.launch {
            try {
                try {
                    repo.logout()
                } catch (e: Exception) {
                    Log.e(TAG, "خطا در خروج از سرور: ${e.localizedMessage}")
                }
            } finally {
                tokenManager.clearToken()
                RetrofitInstance.clearToken()
                _authState.value = null
                _currentSong.value = null
                _isPlaying.value = false
                _playlist.value = emptyList()
                _currentIndex.value = -1
                _error.value = null
                onComplete()
            }
        }
    }

    /**
     * On success the flag is cleared first so that loadComments fetches again instead of returning
     * early. loadComments launches its own coroutine, so onSuccess runs, and this finally can set
     * loading to false, before the new comments arrive.
     */
    fun postComment(songId: Int, comment: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            _error.value = null
            try {
                val result = repo.postComment(songId, comment)
                if (result.isSuccess) {
                    commentsLoaded = false
                    loadComments(songId)
                    onSuccess()
                } else {
                    val message = result.exceptionOrNull()?.localizedMessage ?: "ارسال نظر ناموفق"
                    _error.value = message
                    Log.e(TAG, "❌ $message")
                }
            } catch (e: Exception) {
                _error.value = e.localizedMessage ?: "خطا در ارسال نظر"
                Log.e(TAG, "❌ ${e.localizedMessage}")
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * onResult is called exactly once on every path: with the URL on success, which may be null,
     * and with null on a failed result or an exception. Error is not cleared at the start.
     */
    fun getDownloadUrl(songId: Int, onResult: (String?) -> Unit) {
        viewModelScope.launch {
            _loading.value = true
            try {
                val result = repo.getDownloadUrl(songId)
                if (result.isSuccess) {
                    onResult(result.getOrNull())
                } else {
                    _error.value = result.exceptionOrNull()?.localizedMessage ?: "خطا در دریافت لینک دانلود"
                    onResult(null)
                }
            } catch (e: Exception) {
                _error.value = e.localizedMessage ?: "خطا در دریافت لینک دانلود"
                onResult(null)
            } finally {
                _loading.value = false
            }
        }
    }

    /**
     * Synchronous and makes no network call. A song with a null or empty mp3 changes only error.
     * An empty playlist is replaced by a one-item list at index 0; otherwise index is stored as
     * given, so callers must pass the song's position in playlist, because nextSong and
     * previousSong step from it. Examples: playSong(s) gives [s] at index 0, and playSong(s,
     * fiveSongs, 2) gives index 2.
     */
    fun playSong(song: Song, playlist: List<Song> = emptyList(), index: Int = 0) {
        try {
            Log.d(TAG, "🎵 playSong فراخوانی شد: ${song.title}")
            Log.d(TAG, "mp3: ${song.mp3}")

            if (!song.mp3.isNullOrEmpty()) {
                val tempPlaylist = if (playlist.isNotEmpty()) playlist else listOf(song)
                val tempIndex = if (playlist.isEmpty()) 0 else index

                _playlist.value = tempPlaylist
                _currentIndex.value = tempIndex
                _currentSong.value = song
                _isPlaying.value = true

                Log.d(TAG, "🎵 در حال پخش: ${song.title} (اندیس: $tempIndex از ${tempPlaylist.size})")
            } else {
                _error.value = "فایل صوتی این آهنگ موجود نیست"
                Log.e(TAG, "❌ mp3 خالی است")
            }
        } catch (e: Exception) {
            Log.e(TAG, "❌ خطا در playSong: ${e.localizedMessage}")
            _error.value = "خطا در پخش آهنگ: ${e.localizedMessage}"
        }
    }

    fun nextSong() {
        val currentPlaylist = _playlist.value
        val currentIdx = _currentIndex.value

        // Stops at the end without wrapping. With 3 songs at index 2, the check 2 < 2 fails. With
        // index -1, the check -1 < 2 holds, so item 0 plays.
        if (currentPlaylist.isNotEmpty() && currentIdx < currentPlaylist.size - 1) {
            val nextIndex = currentIdx + 1
            val nextSong = currentPlaylist[nextIndex]
            playSong(nextSong, currentPlaylist, nextIndex)
        } else {
            Log.d(TAG, "❌ آهنگ بعدی وجود ندارد")
        }
    }

    fun previousSong() {
        val currentPlaylist = _playlist.value
        val currentIdx = _currentIndex.value

        // Index 0 or -1 fails the check, so there is no wrap to the last song.
        if (currentPlaylist.isNotEmpty() && currentIdx > 0) {
            val prevIndex = currentIdx - 1
            val prevSong = currentPlaylist[prevIndex]
            playSong(prevSong, currentPlaylist, prevIndex)
        } else {
            Log.d(TAG, "❌ آهنگ قبلی وجود ندارد")
        }
    }

    /**
     * Uses the same conditions as nextSong, so a control enabled by this call always has a song to
     * move to. canGoPrevious below does the same for previousSong.
     */
    fun canGoNext(): Boolean {
        return _playlist.value.isNotEmpty() && _currentIndex.value < _playlist.value.size - 1
    }

    fun canGoPrevious(): Boolean {
        return _playlist.value.isNotEmpty() && _currentIndex.value > 0
    }

    /**
     * Clears only isPlaying; the current song, playlist and index are kept.
     */
    fun pauseSong() {
        _isPlaying.value = false
    }

    /**
     * Flips the flag and logs its new state.
     */
    fun toggleShuffle() {
        _shuffleEnabled.value = !_shuffleEnabled.value
        Log.d(TAG, "🔀 شافل: ${if (_shuffleEnabled.value) "فعال" else "غیرفعال"}")
    }

    fun toggleRepeat() {
        _repeatMode.value = when (_repeatMode.value) {
            0 -> 1
            1 -> 2
            else -> 0
        }
        Log.d(TAG, "🔁 تکرار: ${when (_repeatMode.value) {
            1 -> "یک بار"
            2 -> "همه"
            else -> "خاموش"
        }}")
    }

    /**
     * Maps the mode to an icon. Any value other than 1 or 2 gives the off icon, the same fallback
     * toggleRepeat uses.
     */
    fun getRepeatModeText(): String {
        return when (_repeatMode.value) {
            1 -> "🔂"
            2 -> "🔁"
            else -> "↺"
        }
    }
}
