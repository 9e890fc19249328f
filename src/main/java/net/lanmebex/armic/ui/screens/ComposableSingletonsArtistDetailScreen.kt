package net.lanmebex.armic.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared composable lambdas used by the artist detail screen.
object `ComposableSingletons$ArtistDetailScreenKt` {
    // Retry button label
    internal val retryLabel: @Composable RowScope.() -> Unit = {
        Text("\u062a\u0644\u0627\u0634 \u0645\u062c\u062f\u062f")
    }

    // Back navigation icon
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "\u0628\u0627\u0632\u06af\u0634\u062a"
        )
    }

    // Header of the artist's song list
    internal val songsHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u0622\u0647\u0646\u06af\u200c\u0647\u0627\u06cc \u0627\u06cc\u0646 \u062e\u0648\u0627\u0646\u0646\u062f\u0647",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.primary,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Shown when the artist has no songs
    internal val noSongsText: @Composable LazyItemScope.() -> Unit = {
        Text(
            "\u0647\u06cc\u0686 \u0622\u0647\u0646\u06af\u06cc \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062e\u0648\u0627\u0646\u0646\u062f\u0647 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f",
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            color = Color.Gray,
            fontSize = 16.sp
        )
    }
}
