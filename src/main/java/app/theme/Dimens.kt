@file:JvmName("Dimens")

package app.theme

/** Spacing of the home screen, in dp. */
@JvmField val itemSpacing: Float = 12f

@JvmField val sectionSpacing: Float = 16f

@JvmField val horizontalPadding: Float = 20f
