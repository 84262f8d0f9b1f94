/*
 * Serves as a LazyColumn item-content function. invoke ignores the scope and shows the item at the
 * given index as its toString() text.
 */
package widgets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** The content of one LazyColumn item: the item's text. */
class ItemContentLambda(val kind: Int, val items: List<*>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    private val row: @Composable (Int) -> Unit = { index -> Text(items[index].toString()) }

    /**
     * The composable lambda is invoked with an index, the composer and a changed flag of 0.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        (row as Function3<Int, Composer, Int, Unit>).invoke(index, composer, 0)
    }
}
