package app.billing

/** The subscription as the paywall shows it. */
enum class SubscriptionStatus { ACTIVE, TRIAL, EXPIRED }
