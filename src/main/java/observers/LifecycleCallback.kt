package observers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.home.HomeViewModel
import app.home.SubscriptionRefresher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import subscription.SubscriptionViewModel

/**
 * Refreshes the subscription when a screen comes back to the front (RequestLambda registers it
 * for the screen's lifetime). kind 1: the home screen (target HomeViewModel); any other kind: the
 * subscription screen (target SubscriptionViewModel).
 */
class LifecycleCallback(private val kind: Int, private val target: Any) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_RESUME) return
        if (kind == 1) {
            val viewModel = target as HomeViewModel
            viewModel.viewModelScope.launch(Dispatchers.IO) { SubscriptionRefresher(viewModel).run() }
        } else {
            (target as SubscriptionViewModel).refreshEntitlements(false)
        }
    }
}
