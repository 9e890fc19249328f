/*
 * Checks that MainActivity starts on the home app bar, finding its icon by content description and
 * its title by text, without logging in or waiting for data.
 */
package net.lanmebex.armic

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * startStandIn() runs in init, before the rule launches MainActivity.
     */
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsWithTheHomeAppBar() {
        compose.onNodeWithContentDescription("\u0644\u0648\u06af\u0648").assertIsDisplayed()
        compose.onNodeWithText("\u0627\u0631\u063a\u0648\u0627\u0646 \u0645\u0648\u0632\u06cc\u06a9").assertIsDisplayed()
    }
}
