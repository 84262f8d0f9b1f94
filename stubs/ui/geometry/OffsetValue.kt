// Stands for androidx.compose.ui.geometry.Offset: x and y of a packed offset.
package ui.geometry

import androidx.compose.ui.geometry.Offset

object OffsetValue {
    @JvmStatic
    @JvmName("x")
    fun x(offset: Offset): Float = offset.x

    @JvmStatic
    @JvmName("y")
    fun y(offset: Offset): Float = offset.y
}
