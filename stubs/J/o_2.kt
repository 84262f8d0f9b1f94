// Stands for androidx.compose.runtime.ComposerImpl: a Composer that hands every call on to the real one.
@file:Suppress("SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE")
@file:OptIn(InternalComposeApi::class)

package J

import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.ScopeUpdateScope

class o_2 private constructor(private val c: Composer) : Composer by c {
    /** compoundKeyHash and inserting as the Java code reads them: fields, refreshed after each call it makes. */
    @JvmField var P: Int = 0
    @JvmField var O: Boolean = false

    init {
        sync()
    }

    private fun sync() {
        P = c.compoundKeyHash
        O = c.inserting
    }

    fun B(): Boolean = c.skipping

    fun P() {
        c.skipToGroupEnd()
        sync()
    }

    fun K(): Any? = c.rememberedValue()

    fun e0(value: Any?) = c.updateRememberedValue(value)

    fun U(key: Int) {
        c.startReplaceGroup(key)
        sync()
    }

    /** Ends a node (true) or a replace group (false). */
    fun p(node: Boolean) {
        if (node) c.endNode() else c.endReplaceGroup()
        sync()
    }

    fun f(value: Any?): Boolean = c.changed(value)

    fun h(value: Any?): Boolean = c.changedInstance(value)

    fun <T> k(key: CompositionLocal<T>): T = c.consume(key)

    fun <T> l(factory: () -> T) {
        c.createNode(factory)
        sync()
    }

    fun Y() {
        c.startReusableNode()
        sync()
    }

    fun h0() {
        c.useNode()
        sync()
    }

    fun m(): CompositionLocalMap = c.currentCompositionLocalMap

    override fun startRestartGroup(key: Int): Composer {
        c.startRestartGroup(key)
        return this
    }

    // Restart lambdas written in Java cast their composer to o_2, so they get one too.
    override fun endRestartGroup(): ScopeUpdateScope? = c.endRestartGroup()?.let { scope ->
        object : ScopeUpdateScope {
            override fun updateScope(block: (Composer, Int) -> Unit) =
                scope.updateScope { composer, changed -> block(of(composer), changed) }
        }
    }

    companion object {
        /** The composer as an o_2, wrapping it unless it already is one. */
        @JvmStatic
        fun of(composer: Composer): o_2 = composer as? o_2 ?: o_2(composer)
    }
}
