package app.home

internal suspend fun HomeViewModel.refreshServerList() {
    // This mirrors each emission and suspends until the flow completes or the coroutine is
    // cancelled.
    remoteConfigStore.config.collect {
        _rawServerList.value = it
    }
}
