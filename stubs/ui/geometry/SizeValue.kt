// Stands for androidx.compose.ui.geometry.Size: width and height of a packed size.
package ui.geometry

import androidx.compose.ui.geometry.Size

object SizeValue {
    @JvmStatic
    @JvmName("width")
    fun width(size: Size): Float = size.width

    @JvmStatic
    @JvmName("height")
    fun height(size: Size): Float = size.height
}
