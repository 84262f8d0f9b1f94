// Stands for androidx.compose.ui.geometry.Size: d = width, b = height of a packed size.
package b0

import androidx.compose.ui.geometry.Size

object f_2 {
    @JvmStatic
    @JvmName("d")
    fun d(size: Size): Float = size.width

    @JvmStatic
    @JvmName("b")
    fun b(size: Size): Float = size.height
}
