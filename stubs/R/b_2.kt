// Stands for androidx.compose.runtime.internal.ComposableLambdaImpl: a composableLambdaInstance whose block gets the composer as a J.o_2.
@file:Suppress("UNCHECKED_CAST")

package R

import J.o_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Only the zero-, one- and two-argument invokes exist here; the library class covers more arities
 * and offers update to replace the block.
 */
class b_2(key: Int, block: Any, tracked: Boolean) :
    Function2<Composer, Int, Unit>, Function3<Any?, Composer, Int, Unit>, Function4<Any?, Any?, Composer, Int, Unit> {

    private val lambda = composableLambdaInstance(key, tracked, Block(block))

    override fun invoke(composer: Composer, changed: Int) {
        lambda(composer, changed)
    }

    override fun invoke(p1: Any?, composer: Composer, changed: Int) {
        lambda(p1, composer, changed)
    }

    override fun invoke(p1: Any?, p2: Any?, composer: Composer, changed: Int) {
        lambda(p1, p2, composer, changed)
    }

    private class Block(val block: Any) :
        Function2<Composer, Int, Any?>, Function3<Any?, Composer, Int, Any?>, Function4<Any?, Any?, Composer, Int, Any?> {
        override fun invoke(composer: Composer, changed: Int): Any? =
            (block as (Any?, Any?) -> Any?)(o_2.of(composer), changed)

        override fun invoke(p1: Any?, composer: Composer, changed: Int): Any? =
            (block as (Any?, Any?, Any?) -> Any?)(p1, o_2.of(composer), changed)

        override fun invoke(p1: Any?, p2: Any?, composer: Composer, changed: Int): Any? =
            (block as (Any?, Any?, Any?, Any?) -> Any?)(p1, p2, o_2.of(composer), changed)
    }
}
