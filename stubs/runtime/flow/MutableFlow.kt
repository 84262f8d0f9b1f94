// Stands for kotlinx.coroutines.flow.MutableStateFlow (set = setValue); implemented by P4.Y_2.
package runtime.flow

import kotlinx.coroutines.flow.MutableStateFlow

interface MutableFlow<T> : FlowState<T>, MutableStateFlow<T> {
    fun set(value: T)
}
