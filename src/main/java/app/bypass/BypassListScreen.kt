/*
 * Lists the bypass package names that HomeViewModel's flow emits, in a scrolling column with a
 * back button at its end. The screen recomposes on each emission.
 */
package app.bypass

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.home.HomeViewModel

/** The apps of the bypass list, which go around the VPN; the home screen's count opens it. */
@Composable
fun BypassListScreen(viewModel: HomeViewModel, onBack: () -> Unit) {
    val packages by viewModel.bypassPackages.collectAsState()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Apps outside the VPN", style = MaterialTheme.typography.headlineSmall)
        // An empty list shows a note in place of the list, and the back button still follows it.
        if (packages.isEmpty()) Text("No apps go around the VPN.")
        // Each package name is one plain text line, in the flow's order. The whole list is
        // composed at once, not lazily, so a long list builds every row.
        packages.forEach { Text(it) }
        TextButton(onClick = onBack) { Text("Back") }
    }
}
