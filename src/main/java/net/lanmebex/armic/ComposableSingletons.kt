/*
 * Holds ready-made composable lambdas that screens pass as slot content: an app bar title, icons,
 * button labels, logout dialog parts and home list headers. Keeping them as vals of one object
 * lets each call site reuse the same lambda instance instead of building a new one every time it
 * is composed. Each lambda's receiver type matches the slot it fills: RowScope for button content,
 * LazyItemScope for lazy list items, and no receiver for plain slots. No state is shared between
 * them, and the theme and resources are read only when a lambda runs inside a composition.
 */
package net.lanmebex.armic

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the screens in MainActivity.kt.
internal object `ComposableSingletons$MainActivityKt` {

    // App bar title: logo followed by the app name.
    internal val appBarTitle: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // painterResource loads the drawable during composition, and size fixes the logo at
            // 32dp whatever the image's own dimensions are.
            Image(
                painter = painterResource(R.drawable.armicicin),
                contentDescription = "\u0644\u0648\u06af\u0648",
                modifier = Modifier.size(32.dp)
            )
            // Puts an 8dp gap between the logo and the name, which the Row centers vertically.
            Spacer(Modifier.width(8.dp))
            Text(
                "\u0627\u0631\u063a\u0648\u0627\u0646 \u0645\u0648\u0632\u06cc\u06a9",
                fontWeight = FontWeight.Bold
            )
        }
    }

    /**
     * No tint is given, so Icon uses the current LocalContentColor of the slot it is placed in.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = "\u062c\u0633\u062a\u062c\u0648")
    }

    /**
     * Uses the same Person glyph as loginIcon but a different description, and takes its tint from
     * the theme's onPrimaryContainer color on each composition.
     */
    internal val logoutIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Person,
            contentDescription = "\u062e\u0631\u0648\u062c",
            tint = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    /**
     * Has no explicit tint, unlike logoutIcon, so it takes the content color of its container.
     */
    internal val loginIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Person, contentDescription = "\u0648\u0631\u0648\u062f")
    }

    /**
     * The RowScope receiver lets this be passed directly as the content of a Material3 Button or
     * TextButton.
     */
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f")
    }

    // Logout confirmation dialog: title, message and buttons.
    internal val logoutDialogTitle: @Composable () -> Unit = {
        Text("\u062e\u0631\u0648\u062c \u0627\u0632 \u062d\u0633\u0627\u0628")
    }

    /**
     * Only the text is supplied here, and the dialog that receives it sets its style.
     */
    internal val logoutDialogText: @Composable () -> Unit = {
        Text("\u0622\u06cc\u0627 \u0645\u0637\u0645\u0626\u0646 \u0647\u0633\u062a\u06cc\u062f \u06a9\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u062d\u0633\u0627\u0628 \u062e\u0648\u062f \u062e\u0627\u0631\u062c \u0634\u0648\u06cc\u062f\u061f")
    }

    /**
     * Like retryLabel, it has a RowScope receiver for use as button content.
     */
    internal val confirmLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u0623\u06cc\u06cc\u062f")
    }

    /**
     * This is the dismiss-button counterpart to confirmLabel.
     */
    internal val cancelLabel: @Composable RowScope.() -> Unit = {
        Text("\u0644\u063a\u0648")
    }

    // Section headers of the home list.
    internal val newSongsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("\ud83c\udfb5 \u0622\u0647\u0646\u06af\u200c\u0647\u0627\u06cc \u062c\u062f\u06cc\u062f")
    }

    /**
     * The LazyItemScope receiver lets this be passed as the content of a LazyListScope item call,
     * and SectionHeader draws the text.
     */
    internal val popularArtistsHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("\ud83c\udfa4 \u062e\u0648\u0627\u0646\u0646\u062f\u0647\u200c\u0647\u0627\u06cc \u0645\u062d\u0628\u0648\u0628")
    }

    /**
     * This follows the same pattern as the other headers, and noCategoriesText below fills the
     * section when the list is empty.
     */
    internal val categoriesHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("\ud83d\udcc2 \u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0647\u0627")
    }

    // Shown when there are no categories.
    internal val noCategoriesText: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u0647\u06cc\u0686 \u062f\u0633\u062a\u0647\u200c\u0628\u0646\u062f\u06cc\u200c\u0627\u06cc \u06cc\u0627\u0641\u062a \u0646\u0634\u062f!",
            modifier = Modifier.padding(16.dp),
            color = Color.Gray,
            fontSize = 16.sp
        )
    }
}
