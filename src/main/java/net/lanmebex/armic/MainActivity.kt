/*
 * Starts the app: the activity builds one MainViewModel and hands it to a navigation host that
 * maps routes to screens. Every screen gets that same view model, so loading, error and auth state
 * are one set of flows that all screens read. Route arguments arrive as strings and are parsed to
 * Int before a screen is shown. The home route collects the view model's flows and lays out the
 * slider, song, artist and category rows. Taps there lead to the song, artist and category routes.
 */
package net.lanmebex.armic

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.lanmebex.armic.data.SliderItem
import net.lanmebex.armic.service.PlayerService
import net.lanmebex.armic.ui.screens.ArtistDetailScreen
import net.lanmebex.armic.ui.screens.CategorySongsScreen
import net.lanmebex.armic.ui.screens.CommentsScreen
import net.lanmebex.armic.ui.screens.LoginScreen
import net.lanmebex.armic.ui.screens.SearchScreen
import net.lanmebex.armic.ui.screens.SongDetailScreen
import net.lanmebex.armic.utils.TokenManager
import net.lanmebex.armic.viewmodel.MainViewModel

// Every capture-free composable lambda of this file is a member of
// `ComposableSingletons$MainActivityKt` (ComposableSingletons.kt); write no other here.
// The item keys are typed (Int) -> Any? but never give null, hence the casts below.

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory is needed because MainViewModel takes a TokenManager. The application
        // context is used because the view model outlives this activity across recreation and must
        // not refer to a destroyed one.
        val factory = viewModelFactory {
            initializer { MainViewModel(TokenManager(applicationContext)) }
        }
        // ViewModelProvider keeps this instance across configuration changes. The tests fetch it
        // later with ViewModelProvider(activity) and no factory, which works only because it
        // already exists by then.
        val viewModel = ViewModelProvider(this, factory)[MainViewModel::class.java]
        setContent {
            MaterialTheme {
                ArmicNavHost(viewModel)
            }
        }
    }
}

/**
 * Navigation arguments declared without a type arrive as strings. A missing argument or a
 * non-number such as "abc" gives null, while "12" gives 12.
 */
private fun NavBackStackEntry.intArgument(name: String): Int? = arguments?.getString(name)?.toIntOrNull()

/**
 * Each route with an id parses it through intArgument. A bad song id leads to
 * showNotFoundAndPopBack, while a bad comments, artist or category id leaves the destination
 * blank.
 */
@Composable
fun ArmicNavHost(viewModel: MainViewModel) {
    val navController = rememberNavController()
    val context = LocalContext.current
    val back: () -> Unit = { navController.popBackStack() }
    NavHost(navController = navController, startDestination = "home") {
        composable("home") { HomeScreen(viewModel, navController) }
        composable("song/{songId}") { entry ->
            val songId = entry.intArgument("songId")
            if (songId == null) {
                // The effect is keyed on the entry, so it runs once for this back stack entry and
                // not again on every recomposition.
                LaunchedEffect(entry) { showNotFoundAndPopBack(context, navController) }
            } else {
                SongDetailScreen(songId, viewModel, back, navController)
            }
        }
        composable("comments/{songId}") { entry ->
            entry.intArgument("songId")?.let { CommentsScreen(it, viewModel, back) }
        }
        composable("artist/{artistId}") { entry ->
            entry.intArgument("artistId")?.let { id ->
                ArtistDetailScreen(id, viewModel, back) { navController.navigate("song/$it") }
            }
        }
        composable("category/{categoryId}") { entry ->
            entry.intArgument("categoryId")?.let { id ->
                // The tapped song plays with the whole category as its queue.
                CategorySongsScreen(id, viewModel, back) { song, songs ->
                    viewModel.playSong(song, songs, songs.indexOf(song))
                    // The queue and index are set on every tap, but the player service starts only
                    // when the song has an mp3 address. For example, with category songs 2, 3 and
                    // 4, a tap on song 3 gives index 1.
                    if (song.mp3.isNotEmpty()) {
                        // The address reaches PlayerService as the SONG_URL string extra of the
                        // start intent.
                        context.startService(Intent(context, PlayerService::class.java).putExtra("SONG_URL", song.mp3))
                    }
                }
            }
        }
        composable("login") { LoginScreen(viewModel, back) }
        // Search results open the same song route as home, by the song's id.
        composable("search") { SearchScreen(viewModel, back) { navController.navigate("song/${it.id}") } }
    }
}

/**
 * Each collectAsState below turns a view model flow into state, so any emission recomposes the
 * screen. showLogout is local and is lost when the screen leaves composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(viewModel: MainViewModel, navController: NavHostController) {
    val sliders by viewModel.sliders.collectAsState()
    val songs by viewModel.songs.collectAsState()
    val artists by viewModel.artists.collectAsState()
    val categories by viewModel.categories.collectAsState()
    val user by viewModel.authState.collectAsState()
    val loading by viewModel.loading.collectAsState()
    val error by viewModel.error.collectAsState()
    var showLogout by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = `ComposableSingletons$MainActivityKt`.appBarTitle,
                actions = {
                    IconButton(
                        onClick = { navController.navigate("search") },
                        content = `ComposableSingletons$MainActivityKt`.searchIcon
                    )
                    if (user != null) {
                        // When logged in (authState is non-null), this action asks for
                        // confirmation through showLogout instead of logging out at once.
                        IconButton(
                            onClick = { showLogout = true },
                            content = `ComposableSingletons$MainActivityKt`.logoutIcon
                        )
                    } else {
                        // When logged out, the same slot opens the login route.
                        IconButton(
                            onClick = { navController.navigate("login") },
                            content = `ComposableSingletons$MainActivityKt`.loginIcon
                        )
                    }
                }
            )
        }
    ) { padding ->
        if (loading && songs.isEmpty() && artists.isEmpty() && categories.isEmpty()) {
            // The full-screen spinner appears only while loading and while songs, artists and
            // categories are all empty. Sliders don't count. Once any list has items, a reload
            // keeps the content visible.
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                // The error row goes above the content rather than replacing it, and it stays for
                // as long as error is non-null.
                error?.let { message ->
                    item {
                        Column(
                            Modifier.fillMaxWidth().padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text("❌ $message", color = Color.Red)
                            Button(
                                onClick = { viewModel.loadHomeData() },
                                content = `ComposableSingletons$MainActivityKt`.retryLabel
                            )
                        }
                    }
                }
                // The slider is left out when there are no slides, so HomeSlider is never composed
                // with zero pages.
                if (sliders.isNotEmpty()) {
                    item { HomeSlider(sliders) { navController.navigate("song/$it") } }
                }
                item(content = `ComposableSingletons$MainActivityKt`.newSongsHeader)
                // Unlike categories, the song and artist rows keep their header and an empty row
                // when their list is empty.
                item {
                    LazyRow {
                        // Song ids key the cards, so each card's state stays with its song when
                        // the list changes. Keys must be unique, because a lazy row rejects
                        // duplicate keys.
                        items(
                            songs.size,
                            key = SongItemsKey({ it.id }, songs) as (Int) -> Any,
                            contentType = SongItemsContentType(SongItemsNullKey, songs)
                        ) { SongItemsContent(songs, { navController.navigate("song/${it.id}") }, it) }
                    }
                }
                item(content = `ComposableSingletons$MainActivityKt`.popularArtistsHeader)
                item {
                    LazyRow {
                        // Artist ids key this row the same way and must be unique within it. A tap
                        // opens the artist route by id.
                        items(
                            artists.size,
                            key = ArtistItemsKey({ it.id }, artists) as (Int) -> Any,
                            contentType = ArtistItemsContentType(ArtistItemsNullKey, artists)
                        ) { ArtistItemsContent(artists, { navController.navigate("artist/${it.id}") }, it) }
                    }
                }
                item(content = `ComposableSingletons$MainActivityKt`.categoriesHeader)
                // An empty category list shows a text row instead of an empty LazyRow.
                if (categories.isEmpty()) {
                    item(content = `ComposableSingletons$MainActivityKt`.noCategoriesText)
                } else {
                    item {
                        LazyRow {
                            items(
                                categories.size,
                                key = CategoryItemsKey({ it.id }, categories) as (Int) -> Any,
                                contentType = CategoryItemsContentType(CategoryItemsNullKey, categories)
                            ) { CategoryItemsContent(categories, { navController.navigate("category/${it.id}") }, it) }
                        }
                    }
                }
            }
        }
    }

    // The dialog is composed outside the Scaffold and only while showLogout is true. Both buttons
    // and a dismissal from outside set it back to false.
    if (showLogout) {
        // Confirm hides the dialog first and then calls logout. The top bar's icon follows
        // authState from then on.
        AlertDialog(
            onDismissRequest = { showLogout = false },
            title = `ComposableSingletons$MainActivityKt`.logoutDialogTitle,
            text = `ComposableSingletons$MainActivityKt`.logoutDialogText,
            confirmButton = {
                TextButton(
                    onClick = {
                        showLogout = false
                        viewModel.logout()
                    },
                    content = `ComposableSingletons$MainActivityKt`.confirmLabel
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { showLogout = false },
                    content = `ComposableSingletons$MainActivityKt`.cancelLabel
                )
            }
        )
    }
}

// The slides advance by themselves; an indicator scrolls to its slide, a slide opens its song.
@OptIn(ExperimentalPagerApi::class)
@Composable
private fun HomeSlider(sliders: List<SliderItem>, onSlideClick: (Int) -> Unit) {
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    // The effect is keyed on the slide count, so a new count cancels this loop and starts another.
    // The loop tests the captured list, so one slide or none ends the effect at once, which also
    // keeps the modulo below from dividing by zero.
    LaunchedEffect(pagerState, sliders.size) {
        while (sliders.size > 1) {
            delay(4000)
            // Every 4000 ms the next page is (current + 1) mod count, which wraps around. With 3
            // slides, page 2 moves to page 0. A manual swipe only changes currentPage, and the
            // next step starts from there.
            scrollSliderToNextPage(pagerState, (pagerState.currentPage + 1) % sliders.size)
        }
    }
    Column {
        HorizontalPager(count = sliders.size, state = pagerState) { page ->
            val slide = sliders[page]
            // The whole 180 dp box is the tap target and passes the slide's song_id on. The dark
            // background shows wherever the image has not been drawn.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .padding(horizontal = 16.dp)
                    .background(Color.DarkGray)
                    .clickable { onSlideClick(slide.song_id) }
            ) {
                Image(
                    painter = rememberAsyncImagePainter(slide.image),
                    contentDescription = slide.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                Column(Modifier.align(Alignment.BottomStart).padding(12.dp)) {
                    Text(slide.title, color = Color.White, fontWeight = FontWeight.Bold)
                    Text(slide.subtitle, color = Color.White)
                }
            }
        }
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            // There is one dot per slide, and the current page's dot takes the primary color.
            // Reading currentPage here makes the dots recompose as the pager moves.
            sliders.indices.forEach { index ->
                val color = if (pagerState.currentPage == index) MaterialTheme.colorScheme.primary else Color.LightGray
                // A dot tap runs scrollSliderToIndex in the remembered scope, because a click
                // handler is not a coroutine. The scope is cancelled when HomeSlider leaves
                // composition.
                Box(
                    Modifier
                        .padding(4.dp)
                        .size(10.dp)
                        .background(color, CircleShape)
                        .clickable { scope.launch { scrollSliderToIndex(pagerState, index) } }
                )
            }
        }
    }
}
