// Stands for androidx.compose.foundation.layout.PaddingKt: j = padding(start, top, end, bottom) with a default mask, h = padding(horizontal, vertical) with a default mask, g = padding(horizontal, vertical).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object a_2 {
    @JvmStatic
    @JvmName("j")
    fun j(modifier: Modifier, start: Dp, top: Dp, end: Dp, bottom: Dp, defaults: Int): Modifier = modifier.padding(
        start = if (defaults and 1 != 0) 0.dp else start,
        top = if (defaults and 2 != 0) 0.dp else top,
        end = if (defaults and 4 != 0) 0.dp else end,
        bottom = if (defaults and 8 != 0) 0.dp else bottom,
    )

    @JvmStatic
    @JvmName("h")
    fun h(modifier: Modifier, horizontal: Dp, vertical: Dp, defaults: Int): Modifier = modifier.padding(
        horizontal = if (defaults and 1 != 0) 0.dp else horizontal,
        vertical = if (defaults and 2 != 0) 0.dp else vertical,
    )

    @JvmStatic
    @JvmName("g")
    fun g(modifier: Modifier, horizontal: Dp, vertical: Dp): Modifier = modifier.padding(horizontal, vertical)
}
