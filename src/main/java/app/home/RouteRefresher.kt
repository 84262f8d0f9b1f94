/*
 * Mirrors each active-routes emission from connectionManager into _activeRoutes while collecting.
 */
package app.home

internal suspend fun HomeViewModel.refreshRoutes() {
    connectionManager.activeRoutesFlow.collect {
        _activeRoutes.value = it
    }
}
