/*
 * Draws one home screen banner as a card that keeps no state. The title, the optional message and
 * the three callbacks come from the caller, so what open, hide and close do is decided outside
 * this file.
 */
@file:JvmName("Banners")

package app.banner

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarirel.app.R

/** A banner: a tap opens it, Later hides it for now, the close button dismisses it for good. */
@Composable
fun Banner(title: String, message: String?, onHide: () -> Unit, onOpen: () -> Unit, onClose: () -> Unit, modifier: Modifier?) {
    // A null modifier falls back to the empty Modifier. Padding comes before clickable, so a tap
    // anywhere on the card opens the banner, but the 20 dp side margins do not.
    Card(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp).clickable(onClick = onOpen)) {
        Row(Modifier.padding(start = 16.dp, top = 8.dp, bottom = 8.dp), verticalAlignment = Alignment.Top) {
            // The weight gives the text column all the width that the close button leaves.
            Column(Modifier.weight(1f).padding(top = 8.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                // The second line is left out when message is null, empty or only whitespace.
                if (!message.isNullOrBlank()) {
                    Text(message, style = MaterialTheme.typography.bodyMedium)
                }
                // Later and close are buttons of their own, and they take their taps before the
                // card's open handler does.
                TextButton(onClick = onHide) { Text(stringResource(R.string.home_banner_later)) }
            }
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.home_banner_close))
            }
        }
    }
}
