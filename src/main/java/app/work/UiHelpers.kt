@file:JvmName("UiHelpers")

package app.work

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarirel.app.R

/** modifier clipped to shape. */
fun clip(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)

/** modifier with a border width dp wide in color (a packed Color) along shape. */
fun border(modifier: Modifier, width: Float, color: Long, shape: Shape): Modifier =
    modifier.border(width.dp, Color(color.toULong()), shape)

/** How many apps and sites bypass the tunnel; a tap opens the bypass list. */
@Composable
fun BypassCounter(count: Int, onClick: () -> Unit, modifier: Modifier?) {
    Text(
        stringResource(R.string.home_bypass_count, count),
        modifier = (modifier ?: Modifier).fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 8.dp),
        style = MaterialTheme.typography.bodyMedium,
    )
}
