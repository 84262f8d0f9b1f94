package app.ui.state

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di.ActionTask
import app.welcome.WelcomeViewModel
import com.drarirel.app.data.api.ApiException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The sign-in-by-id step: its progress flag, the refusal shown under the field, and whether the
 * switch away from another device waits for the user's confirmation (a 409).
 */
class LoginViewModel : ViewModel() {
    @JvmField
    val inProgress = MutableStateFlow(false)

    val message = MutableStateFlow<String?>(null)

    val switchAsked = MutableStateFlow(false)

    /** Signs in with [publicId] through [welcome]; a blank id sends nothing. */
    fun signIn(welcome: WelcomeViewModel, publicId: String, confirmSwitch: Boolean, onSignedIn: () -> Unit) {
        val id = publicId.trim()
        if (id.isEmpty() || inProgress.value) return
        inProgress.value = true
        message.value = null
        switchAsked.value = false
        viewModelScope.launch {
            try {
                welcome.loginById(id, confirmSwitch)
                ActionTask(this@LoginViewModel, 1, B4.a_2 { onSignedIn() }).c()
                return@launch
            } catch (e: ApiException) {
                when (e.code) {
                    404 -> message.value = "No account has this ID."
                    409 -> switchAsked.value = true
                    else -> message.value = "Sign-in failed (HTTP ${e.code}). Please try again."
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("LoginViewModel", "login by id failed", e)
                message.value = "Sign-in failed. Check the connection and try again."
            }
            inProgress.value = false
        }
    }
}
