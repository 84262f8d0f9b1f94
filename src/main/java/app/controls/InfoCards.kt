/*
 * Draws a clickable subscription card from an InfoState: a fixed title, the plan name, and a
 * status line. The status line shows the formatted access end date when hasAccess is true and a
 * no-access text otherwise.
 */
@file:JvmName("InfoCards")

package app.controls

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.info.InfoState
import com.drarirel.app.R
import java.text.DateFormat
import java.util.Date

/** The subscription card: plan and until when it runs; a tap opens the subscription screen. */
@Composable
fun InfoCard(state: InfoState, onClick: () -> Unit, modifier: Modifier?) {
    // A null modifier falls back to Modifier. clickable is applied after the 20dp horizontal
    // padding, so the tap area excludes that margin.
    Card(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp).clickable(onClick = onClick)) {
        Column(Modifier.padding(16.dp)) {
            Text(stringResource(R.string.home_info_title), style = MaterialTheme.typography.labelMedium)
            Text(state.plan, style = MaterialTheme.typography.titleMedium)
            Text(
                if (state.hasAccess) {
                    // expiresAt goes through Date(long), so it is read as milliseconds since the
                    // epoch and formatted in the default locale's date style.
                    stringResource(R.string.home_info_active_until, DateFormat.getDateInstance().format(Date(state.expiresAt)))
                } else {
                    stringResource(R.string.home_info_no_access)
                },
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
