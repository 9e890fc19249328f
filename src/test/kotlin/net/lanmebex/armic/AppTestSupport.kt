package net.lanmebex.armic

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import net.lanmebex.armic.network.RetrofitInstance
import net.lanmebex.armic.viewmodel.MainViewModel
import stubs.MusicApiStandIn

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Call before MainActivity starts: RetrofitInstance reads the stand-in's URL once. */
fun startStandIn() {
    MusicApiStandIn.start()
    RetrofitInstance.clearToken()
}

/** Waits until condition holds, letting the main looper run the app's network results. */
fun AppRule.await(condition: () -> Boolean) = waitUntil(10_000) {
    waitForIdle()
    condition()
}

fun AppRule.waitForText(text: String, substring: Boolean = false) = await {
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

fun AppRule.viewModel(): MainViewModel = ViewModelProvider(activity)[MainViewModel::class.java]

/** Logs in the stand-in's seeded user through MainViewModel, as the login screen does. */
fun AppRule.logIn() {
    runOnUiThread { viewModel().login("sara@example.com", "sara-secret") {} }
    await { viewModel().authState.value != null }
}
