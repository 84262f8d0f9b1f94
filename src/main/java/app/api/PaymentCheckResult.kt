package app.api

/** The answer to payments/platega/check. */
data class PaymentCheckResult(val activated: Boolean, val pending: Boolean)
