// Stands for kotlinx.coroutines.flow.StateFlowImpl (i = setValue, j = updateState): a MutableStateFlow that hands everything on to a real one.
package P4

import kotlinx.coroutines.flow.MutableStateFlow

class Y_2<T>(private val flow: MutableStateFlow<T>) : C<T>, MutableStateFlow<T> by flow {
    fun i(value: T) {
        flow.value = value
    }

    /** A null [expected] sets [value] unconditionally; otherwise this is compareAndSet. */
    @Suppress("UNCHECKED_CAST")
    fun j(expected: Any?, value: T): Boolean {
        if (expected == null) {
            flow.value = value
            return true
        }
        return flow.compareAndSet(expected as T, value)
    }
}
