/*
 * Runs the view model's server refresh with its argument set to true.
 */
package app.home

class ForceServerRefresh(private val viewModel: HomeViewModel) {

    suspend fun run() {
        (viewModel as HomeViewModel).refreshServers(true)
    }
}
