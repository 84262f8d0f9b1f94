// Stands for androidx.compose.foundation.shape.RoundedCornerShapeKt: b = RoundedCornerShape(size).
package w

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.Dp

object e_2 {
    @JvmStatic
    @JvmName("b")
    fun b(size: Dp): RoundedCornerShape = RoundedCornerShape(size)
}
