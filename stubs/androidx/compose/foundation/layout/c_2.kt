// Stands for androidx.compose.foundation.layout.SizeKt: a = fillMaxWidth(), c = fillMaxSize(), c(modifier, height) = height.
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

object c_2 {
    @JvmField
    val a: Modifier = Modifier.fillMaxWidth()

    @JvmField
    val c: Modifier = Modifier.fillMaxSize()

    @JvmStatic
    @JvmName("c")
    fun c(modifier: Modifier, height: Dp): Modifier = modifier.height(height)
}
