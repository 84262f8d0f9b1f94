/*
 * Provides two stateless home screen cards. One is a warning on the error container colour whose
 * button reports a tap. The other is the kill switch row, which reports a change through a
 * callback that takes no argument.
 */
@file:JvmName("Cards")

package app.cards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarirel.app.R

/** Shown while the screen is locked on the paywall: access has expired; the button opens the subscription screen. */
@Composable
fun WarningCard(onClick: () -> Unit, modifier: Modifier?) {
    // A null modifier is replaced by the empty Modifier before the full width and the 20 dp side
    // padding are added.
    Card(
        modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.errorContainer),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.vpn_msg_access_expired), style = MaterialTheme.typography.titleMedium)
            TextButton(onClick = onClick) { Text(stringResource(R.string.home_locked_action)) }
        }
    }
}

/** The kill switch setting; a change is handed to onToggle. */
@Composable
fun ToggleCard(checked: Boolean, onToggle: () -> Unit, modifier: Modifier?) {
    // Same modifier handling as WarningCard, so the two cards line up when stacked.
    Card(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.home_kill_switch), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
            // The new value from the switch is dropped. The caller must flip its own state and
            // pass it back as checked, or the switch stays where it was.
            Switch(checked = checked, onCheckedChange = { onToggle() })
        }
    }
}
