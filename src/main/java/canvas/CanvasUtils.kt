package canvas

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.nativeCanvas

/**
 * A single platform canvas, created once and shared by all callers.
 */
val sharedCanvas = android.graphics.Canvas()

// Returns the platform canvas wrapped by a Compose canvas.
fun Canvas.unwrapCanvas(): android.graphics.Canvas =
    nativeCanvas
