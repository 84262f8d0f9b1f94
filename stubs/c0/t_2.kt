// Stands for androidx.compose.ui.graphics.Color: c(alpha, color) = color.copy(alpha).
package c0

import androidx.compose.ui.graphics.Color

object t_2 {
    @JvmStatic
    @JvmName("c")
    fun c(alpha: Float, color: Color): Color = color.copy(alpha = alpha)
}
