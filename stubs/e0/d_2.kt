// Stands for androidx.compose.ui.graphics.drawscope.DrawScope: e() = size, L(dp) = toPx, f0 = drawCircle with a default mask.
package e0

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.unit.Dp

class d_2(@JvmField val scope: DrawScope) {
    @JvmName("e")
    fun e(): Size = scope.size

    @JvmName("L")
    fun L(dp: Dp): Float = with(scope) { dp.toPx() }

    companion object {
        @JvmStatic
        @JvmName("f0")
        fun f0(canvas: d_2, color: Color, radius: Float, center: Offset, style: h_2?, defaults: Int) = with(canvas.scope) {
            // Alpha, colour filter and blend mode are not taken, so drawCircle's defaults always
            // apply.
            drawCircle(
                color = color,
                radius = if (defaults and 2 != 0) size.minDimension / 2f else radius,
                center = if (defaults and 4 != 0) this.center else center,
                style = if (defaults and 16 != 0 || style == null) Fill else style.stroke,
            )
        }
    }
}
