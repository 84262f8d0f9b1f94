package app.api

/** The answer to payments/platega/create: the page to pay on and its transaction. */
data class PaymentLink(val url: String, val transactionId: String)
