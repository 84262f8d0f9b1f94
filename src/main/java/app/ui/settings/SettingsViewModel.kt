package app.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.connect.ProbeResultStore
import app.probe.TransportProber

/** The DI map's settings view model (id 4); no screen reads a member of it. */
class SettingsViewModel(
    private val probeResultStore: ProbeResultStore,
    private val transportProber: TransportProber,
    application: Application,
) : AndroidViewModel(application)
