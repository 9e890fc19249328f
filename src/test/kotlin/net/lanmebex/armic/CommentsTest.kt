/*
 * Logs in, opens one song's comments, posts a comment and checks it is listed, then presses send
 * again and expects the 422 refusal together with a retry button.
 */
package net.lanmebex.armic

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    /**
     * startStandIn() runs in init, ahead of the compose rule's initializer, so it has already run
     * before the rule starts MainActivity.
     */
    init { startStandIn() }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun postsACommentAndShowsTheRefusalOfABlankOne() {
        compose.logIn()
        compose.waitForText("Rice Fields")
        compose.onNodeWithText("Rice Fields").performClick()
        compose.onNodeWithText("نظرات").performClick()
        val text = "Lovely strings ${System.nanoTime()}"
        compose.onNode(hasSetTextAction()).performTextInput(text)
        val send = compose.onNodeWithText("\u0627\u0631\u0633\u0627\u0644")
        send.performClick()
        compose.waitForText("سارا")
        compose.onNodeWithText(text).assertExists()

        send.performClick()
        compose.waitForText("422", substring = true)
        compose.onNodeWithText("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f").assertExists()
    }
}
