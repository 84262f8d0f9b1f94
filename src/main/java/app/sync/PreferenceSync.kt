package app.sync

import android.content.Context
import app.api.SomonApiClient

/** The home view model's preference sync; the app calls none of its members yet. */
class PreferenceSync(private val context: Context, private val apiClient: SomonApiClient)
