/*
 * Runs the server refresh with false and returns whatever it returns.
 */
package app.home

class ServerListRefresher(private val viewModel: HomeViewModel) {

    suspend fun run(): Any? {
        return (viewModel as HomeViewModel).refreshServers(false)
    }
}
