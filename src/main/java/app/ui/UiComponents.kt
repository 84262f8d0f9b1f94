/*
 * Shows the battery-optimisation warning as a full-width card, inset 20dp from the sides. The
 * brand name is placed into the warning text, and two text buttons sit side by side; they only
 * pass taps on to the caller's callbacks.
 */
@file:JvmName("UiComponents")

package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarirel.app.R

/**
 * The battery-optimisation warning for the device's brand: onAction opens the battery settings,
 * onDismiss hides the warning for good.
 */
@Composable
fun brandDialog(brandName: String, onAction: () -> Unit, onDismiss: () -> Unit, modifier: Modifier?) {
    Card(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.home_battery_title), style = MaterialTheme.typography.titleMedium)
            // The brand name fills the string resource's format argument, so that resource must
            // take one.
            Text(stringResource(R.string.home_battery_text, brandName), style = MaterialTheme.typography.bodyMedium)
            Row {
                // Neither button changes any state here; whether the card goes away depends on
                // what onDismiss does.
                TextButton(onClick = onAction) { Text(stringResource(R.string.home_battery_open)) }
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.home_battery_later)) }
            }
        }
    }
}
