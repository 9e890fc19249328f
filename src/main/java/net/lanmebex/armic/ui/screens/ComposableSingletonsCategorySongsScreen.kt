package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the category songs screen.
object `ComposableSingletons$CategorySongsScreenKt` {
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
}
