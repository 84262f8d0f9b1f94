/*
 * Renders the subscription screen from three view-model flows: subscription state, paywall state
 * and a pending action. It turns changes in them into side effects. A pending action that is a
 * PaymentLink opens the browser and is then cleared. One that is a String is shown as an
 * account-ID dialog until it is dismissed. When the paywall reaches its PAYMENT step with a plan,
 * the Google Play purchase starts. On each resume the pending payment is checked, and the observer
 * that RequestLambda registers refreshes the status.
 */
package subscription

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.api.PaymentLink
import app.api.RequestLambda
import app.billing.SubscriptionStatus
import app.di.ActionTask
import java.text.DateFormat
import java.util.Date

/**
 * The subscription screen: the status, the plans (paid directly or through Google Play by region),
 * a pending direct payment and its check, a promo code and the restore of Play purchases.
 */
@Composable
fun SubscriptionScreen(viewModel: SubscriptionViewModel, onClose: () -> Unit) {
    val context = LocalContext.current
    val state by viewModel.subscriptionState.collectAsState()
    val paywall by viewModel.paywallState.collectAsState()
    val pendingAction by viewModel.pendingActionState.collectAsState()
    // The promo code lives in composition, not in the view model, so it survives recomposition but
    // is lost when the screen leaves composition; ActionTask is handed the holder itself rather
    // than its current text.
    val promoCode = remember { mutableStateOf("") }

    // Keyed on Unit, so paywall observation starts once per entry into composition and is
    // cancelled when the screen leaves it.
    LaunchedEffect(Unit) { viewModel.observePaywall(context) }
    // Keyed on the message, so each new message restarts the delayed clear, and a null message
    // starts nothing.
    LaunchedEffect(state.message) {
        if (state.message != null) viewModel.clearMessageDelayed()
    }
    // Back from the payment page: the pending direct payment is checked.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { viewModel.checkPendingPayment() }
    // Each return to the screen: the subscription status is refreshed (after the payment check above).
    val lifecycleOwner = LocalLifecycleOwner.current
    // If the lifecycle owner or the view model changes, the old registration is disposed and a new
    // one is made; the value RequestLambda returns serves as the effect's disposal.
    DisposableEffect(lifecycleOwner, viewModel) {
        RequestLambda(lifecycleOwner, 5, viewModel).invoke(this) as DisposableEffectResult
    }
    // Re-runs only when the step or the plan changes, so a purchase is launched once per change
    // and not on every recomposition.
    LaunchedEffect(paywall.activeStep, paywall.activePlan) {
        val plan = paywall.activePlan
        if (paywall.activeStep == PaywallStep.PAYMENT && plan != null) viewModel.launchGooglePurchase(plan)
    }
    // Clearing after the attempt, whether or not a browser opened, changes pendingAction and so
    // restarts this effect; with a non-link value it returns at once, which keeps the same link
    // from opening twice.
    LaunchedEffect(pendingAction) {
        val link = pendingAction as? PaymentLink ?: return@LaunchedEffect
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            Log.w("SubscriptionVM", "no browser for the payment page: ${e.message}")
        }
        viewModel.clearPendingAction()
    }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Subscription", style = MaterialTheme.typography.headlineSmall)
        Text(
            when (state.status) {
                SubscriptionStatus.ACTIVE -> "Active: " + state.plan
                SubscriptionStatus.TRIAL -> "Trial: " + state.plan
                SubscriptionStatus.EXPIRED -> "No active subscription"
            },
        )
        // An expiresAt of zero or less counts as no known end date and hides the line.
        if (state.expiresAt > 0L) {
            Text("Until: " + DateFormat.getDateInstance().format(Date(state.expiresAt)))
        }
        state.message?.let { Text(it) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both plan buttons are disabled while the screen is busy or the paywall is loading; a
            // tap passes the plan name to RequestLambda of kind 6.
            for (plan in listOf("monthly", "yearly")) {
                Button(
                    onClick = { RequestLambda(viewModel, 6, context).invoke(plan) },
                    enabled = !state.busy && !paywall.isLoading,
                ) { Text(if (plan == "monthly") "Month" else "Year") }
            }
        }
        // While a direct payment awaits confirmation, the same check that runs on resume can also
        // be started by hand.
        if (state.paymentPending) {
            Text("A payment is waiting for confirmation.")
            Button(onClick = { viewModel.checkPendingPayment() }, enabled = !state.busy) { Text("Check the payment") }
        }
        OutlinedTextField(
            value = promoCode.value,
            onValueChange = { promoCode.value = it },
            label = { Text("Promo code") },
            singleLine = true,
        )
        Button(onClick = { ActionTask(viewModel, 5, promoCode).c() }, enabled = !state.busy) { Text("Apply") }
        Button(onClick = { viewModel.restorePurchases() }, enabled = !state.busy) { Text("Restore purchases") }
        TextButton(onClick = onClose) { Text("Back") }
    }

    (pendingAction as? String)?.let { accountId ->
        AlertDialog(
            onDismissRequest = { viewModel.clearPendingAction() },
            title = { Text("Save your account ID") },
            text = { Text("Your subscription belongs to this ID: $accountId") },
            confirmButton = { Button(onClick = { viewModel.clearPendingAction() }) { Text("OK") } },
        )
    }
}
