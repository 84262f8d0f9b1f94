package app.ui.state

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** The sign-in-by-id screen's progress flag. */
class LoginViewModel : ViewModel() {
    @JvmField
    val inProgress = MutableStateFlow(false)
}
