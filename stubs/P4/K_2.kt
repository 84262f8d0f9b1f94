// Stands for the kotlinx.coroutines.flow facade: c = MutableStateFlow(value) (as a Y_2), g = distinctUntilChanged (uncertain).
package P4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object K_2 {
    @JvmStatic
    fun <T> c(value: T): Y_2<T> = Y_2(MutableStateFlow(value))

    @JvmStatic
    fun <T> g(flow: Flow<T>): Flow<T> = flow.distinctUntilChanged()
}
