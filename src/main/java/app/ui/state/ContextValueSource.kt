package app.ui.state

import android.content.Context

/** A value read with a Context (ContextValueLoader runs it on the IO dispatcher). */
fun interface ContextValueSource {
    fun load(context: Context): Any?
}

/** source's value for context. */
fun loadContextValue(context: Context, source: ContextValueSource): Any? = source.load(context)
