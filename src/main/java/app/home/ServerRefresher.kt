/*
 * Mirrors each selected-server emission from connectionManager into _selectedServer while
 * collecting.
 */
package app.home

internal suspend fun HomeViewModel.refreshServerStream() {
    connectionManager.selectedServerFlow.collect {
        _selectedServer.value = it
    }
}
