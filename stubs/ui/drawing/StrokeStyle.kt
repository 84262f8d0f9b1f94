// Stands for androidx.compose.ui.graphics.drawscope.Stroke (same as e0.h_2).
package ui.drawing

class StrokeStyle(width: Float, miter: Float, cap: Int, join: Int, defaults: Int) : e0.h_2(width, miter, cap, join, defaults)
