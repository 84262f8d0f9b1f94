/*
 * Mirrors each remote config emission into _remoteConfig while collecting.
 */
package app.home

internal suspend fun HomeViewModel.refreshRemoteConfig() {
    remoteConfigStore.config.collect {
        _remoteConfig.value = it
    }
}
