package subscription

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The promo code coroutine that ActionTask (5) launches. The continuation argument of the Java call
 * site is not used.
 */
class RedeemCodeJob(
    private val viewModel: SubscriptionViewModel,
    private val code: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.redeemCode(code)
}
