package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the comments screen.
object `ComposableSingletons$CommentsScreenKt` {
    // Screen title
    internal val title: @Composable () -> Unit = {
        Text("\ud83d\udcac \u0646\u0638\u0631\u0627\u062a")
    }

    // Back navigation icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "\u0628\u0627\u0632\u06af\u0634\u062a"
        )
    }

    // Retry button label
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f")
    }

    // Placeholder of the comment input
    internal val inputPlaceholder: @Composable () -> Unit = {
        Text("\u0646\u0638\u0631 \u062e\u0648\u062f \u0631\u0627 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f")
    }

    // Send button label
    internal val sendLabel: @Composable RowScope.() -> Unit = {
        Text("\u0627\u0631\u0633\u0627\u0644")
    }
}
