// Stands for androidx.compose.ui.graphics.Brush.Companion: r = verticalGradient(colour stops), the colours given as ui.graphics.ColorValue.
package androidx.lifecycle

import androidx.compose.ui.graphics.Brush
import ui.graphics.ColorValue

object T_2 {
    @JvmStatic
    fun r(stops: Array<out Pair<Float, ColorValue>>): Brush =
        Brush.verticalGradient(*Array(stops.size) { stops[it].first to stops[it].second.color })
}
