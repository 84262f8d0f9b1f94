// Stands for androidx.compose.ui.graphics.Color: a boxed colour, withAlpha = copy(alpha), LINE_COLOR = White, FADE_COLOR = Transparent.
package ui.graphics

import androidx.compose.ui.graphics.Color

class ColorValue(@JvmField val value: Long) {
    val color: Color get() = Color(value.toULong())

    companion object {
        @JvmField
        val LINE_COLOR: Long = Color.White.value.toLong()

        @JvmField
        val FADE_COLOR: Long = Color.Transparent.value.toLong()

        @JvmStatic
        @JvmName("withAlpha")
        fun withAlpha(alpha: Float, color: Color): Color = color.copy(alpha = alpha)
    }
}
