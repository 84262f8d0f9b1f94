package app.identity

import android.content.Context
import com.google.android.gms.appset.AppSet
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** The App Set ID of Play services, sent with guest sign-in so a reinstall finds its account again. */
class AppSetIdProvider(private val context: Context) {
    /** The id, or null when Play services cannot give one. */
    suspend fun appSetId(): String? = suspendCancellableCoroutine { cont ->
        AppSet.getClient(context).appSetIdInfo
            .addOnSuccessListener { cont.resume(it.id) }
            .addOnFailureListener { cont.resume(null) }
    }
}
