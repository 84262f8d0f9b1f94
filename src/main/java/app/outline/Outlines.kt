@file:JvmName("Outlines")

package app.outline

import kotlin.jvm.internal.Intrinsics

/** One step of a data class hashCode: (hash + value.hashCode()) * multiplier, a null value counting 0. */
fun hashWith(hash: Int, value: String?, multiplier: Int): Int = (hash + (value?.hashCode() ?: 0)) * multiplier

/** Checks that a platform call's result is not null (message names the call) and gives a new builder. */
fun checkedBuilder(value: String?, expression: String): StringBuilder {
    Intrinsics.checkNotNullExpressionValue(value, expression)
    return StringBuilder()
}
