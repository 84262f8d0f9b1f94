package app.crypto

import android.content.Context

/**
 * The cipher source that goes with the secure storage. Nothing in the app encrypts with it yet, so
 * it only holds the application context.
 */
class CipherProvider(val context: Context)
