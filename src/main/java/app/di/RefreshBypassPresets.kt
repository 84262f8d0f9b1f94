/*
 * Asks the activity's bypass presets refresher to refresh, suspending until it returns.
 */
package app.di

import com.drarirel.app.MainActivity

suspend fun refreshBypassPresets(activity: MainActivity) {
    val refresher = activity.bypassPresetsRefresher
    refresher.refresh()
}
