@file:JvmName("Common")

package app.common

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.drarirel.app.R
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.withTimeoutOrNull

/** The home screen's header: the app's name. */
@Composable
fun Header(modifier: Modifier?) {
    Row(modifier = (modifier ?: Modifier).fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp)) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.titleLarge)
    }
}

/** The result of deferred, waiting at most timeoutMs (0: no limit); null when there is none yet. */
suspend fun await(deferred: Deferred<*>?, timeoutMs: Long): Any? =
    if (timeoutMs > 0L) withTimeoutOrNull(timeoutMs) { deferred?.await() } else deferred?.await()
