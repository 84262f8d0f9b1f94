package app.ui.home

import android.content.Context
import androidx.lifecycle.ViewModel
import app.crypto.CipherProvider
import app.crypto.EncryptedStorage

/** The DI map's view model of id 1; no screen reads a member of it. */
class HomeViewModel(
    private val context: Context,
    private val storage: EncryptedStorage,
    private val cipherProvider: CipherProvider,
) : ViewModel()
