/*
 * Draws the tappable card for one server choice and gives Java callers a plain sp helper. A null
 * flag drops both the flag text and its spacer, so the label column starts at the card's inner
 * padding.
 */
@file:JvmName("ServerRows")

package app.rows

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp as toSp

/** The server row: flag, label and subtitle; a tap opens the server list. */
@Composable
fun ServerRow(flag: String?, label: String, subtitle: String, onClick: () -> Unit, modifier: Modifier?) {
    // A null modifier falls back to Modifier. Because padding comes before clickable, the 20 dp
    // side margins lie outside both the card surface and its tap area.
    Card(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp).clickable(onClick = onClick)) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (flag != null) {
                Text(flag, fontSize = 28.toSp)
                Spacer(Modifier.width(12.dp))
            }
            // The label sits above the subtitle, in the smaller label style, and the subtitle is
            // in body text.
            Column {
                Text(label, style = MaterialTheme.typography.labelMedium)
                Text(subtitle, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

/** value sp as a TextUnit. */
@Suppress("INAPPLICABLE_JVM_NAME")
@JvmName("sp")
fun sp(value: Int): TextUnit = value.toSp
