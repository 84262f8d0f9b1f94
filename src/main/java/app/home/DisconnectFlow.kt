/*
 * Asks the view model's engine to disconnect.
 */
package app.home

class DisconnectFlow(private val viewModel: HomeViewModel) {

    suspend fun run() {
        (viewModel as HomeViewModel).engine.disconnect()
    }
}
