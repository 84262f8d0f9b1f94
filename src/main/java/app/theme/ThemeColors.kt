package app.theme

import androidx.compose.ui.graphics.Color

/** The app's accent colour, as Compose's packed colour value. */
object ThemeColors {
    @JvmField
    val PRIMARY: Long = Color(0xFF2E7D32).value.toLong()
}
