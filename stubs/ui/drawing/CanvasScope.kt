// Stands for androidx.compose.ui.graphics.drawscope.DrawScope: size, dpToPx, drawArc, and drawLine / drawRect with a default mask.
package ui.drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp

class CanvasScope(@JvmField val scope: DrawScope) {
    @JvmName("size")
    fun size(): Size = scope.size

    @JvmName("dpToPx")
    fun dpToPx(dp: Dp): Float = with(scope) { dp.toPx() }

    /**
     * useCenter is fixed at false here, so the arc is always an open sweep, unlike
     * DrawScope.drawArc, which takes useCenter and, when it is true, closes the arc through the
     * centre into a wedge.
     */
    @JvmName("drawArc")
    fun drawArc(
        color: Color, startAngle: Float, sweepAngle: Float, topLeft: Offset, size: Size, alpha: Float,
        style: StrokeStyle?, colorFilter: ColorFilter?, blendMode: BlendMode,
    ) = scope.drawArc(color, startAngle, sweepAngle, false, topLeft, size, alpha, style?.stroke ?: Fill, colorFilter, blendMode)

    companion object {
        @JvmStatic
        @JvmName("drawLine")
        fun drawLine(scope: CanvasScope, color: Color, start: Offset, end: Offset, strokeWidth: Float, cap: StrokeCap, defaults: Int) =
            scope.scope.drawLine(
                color, start, end,
                strokeWidth = if (defaults and 8 != 0) Stroke.HairlineWidth else strokeWidth,
                cap = if (defaults and 16 != 0) Stroke.DefaultCap else cap,
            )

        @JvmStatic
        @JvmName("drawRect")
        fun drawRect(scope: CanvasScope, brush: Brush, topLeft: Offset, size: Size, alpha: Float, style: StrokeStyle?, defaults: Int) =
            with(scope.scope) {
                val origin = if (defaults and 2 != 0) Offset.Zero else topLeft
                drawRect(
                    brush, origin,
                    size = if (defaults and 4 != 0) Size(this.size.width - origin.x, this.size.height - origin.y) else size,
                    alpha = if (defaults and 8 != 0) 1f else alpha,
                    style = if (defaults and 16 != 0 || style == null) Fill else style.stroke,
                )
            }
    }
}
