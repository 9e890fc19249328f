/*
 * Renders the home tiles and the section title that the home screen and the search results use.
 * Each tile takes one item and a callback, makes its whole area clickable and passes that same
 * item back on tap, so the caller decides where to navigate. Pictures come from the item's image
 * field through Coil's async painter and are cropped to a fixed size. Fixed widths keep the tiles
 * of a horizontal row the same size.
 */
package net.lanmebex.armic

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import net.lanmebex.armic.data.Artist
import net.lanmebex.armic.data.Category
import net.lanmebex.armic.data.Song

// Title of a home section.
@Composable
fun SectionHeader(title: String) {
    Text(
        title,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold
    )
}

// A song card: cover, title and artist name; a tap hands the song on.
@Composable
fun SongItem(song: Song, onSongClick: (Song) -> Unit) {
    // The 140 dp width matches the square cover below, so the title and artist lines are cut to
    // the cover's width.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .width(140.dp)
            .clickable { onSongClick(song) },
        shape = RoundedCornerShape(12.dp)
    ) {
        // Crop scales the cover to fill the 140 dp square and trims what overflows, so covers of
        // any aspect ratio give cards of equal height.
        Image(
            painter = rememberAsyncImagePainter(song.cover),
            contentDescription = song.title,
            modifier = Modifier.size(140.dp),
            contentScale = ContentScale.Crop
        )
        Column(Modifier.padding(8.dp)) {
            Text(song.title, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A song without an artist gets an empty line rather than no line, which keeps card
            // heights equal. Unlike the title, a long name here is clipped rather than ellipsized.
            Text(song.artist?.name ?: "", color = Color.Gray, fontSize = 13.sp, maxLines = 1)
        }
    }
}

// An artist: round image and name.
@Composable
fun ArtistItem(artist: Artist, onArtistClick: (Artist) -> Unit) {
    Column(
        modifier = Modifier
            .padding(8.dp)
            .width(100.dp)
            .clickable { onArtistClick(artist) },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Size comes before clip, so the circle is cut from the 90 dp square. The name is also the
        // content description, and the artist test taps the tile through it.
        Image(
            painter = rememberAsyncImagePainter(artist.image),
            contentDescription = artist.name,
            modifier = Modifier.size(90.dp).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
        Text(artist.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

// A category: icon and name.
@Composable
fun CategoryItem(category: Category, onCategoryClick: (Category) -> Unit) {
    Card(
        modifier = Modifier
            .padding(8.dp)
            .width(120.dp)
            .clickable { onCategoryClick(category) },
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painter = rememberAsyncImagePainter(category.icon),
                contentDescription = category.name,
                modifier = Modifier.size(64.dp),
                contentScale = ContentScale.Crop
            )
            // With maxLines set to 1 and no overflow setting, a long name is clipped at the card
            // edge rather than ellipsized.
            Text(category.name, fontWeight = FontWeight.SemiBold, maxLines = 1)
        }
    }
}
