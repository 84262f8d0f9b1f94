package app.style

import androidx.compose.ui.graphics.Color

/** The colour of the header fade, as Compose's packed colour value. */
object StyleColors {
    @JvmField
    val PRIMARY: Long = Color(0xFF1565C0).value.toLong()
}
