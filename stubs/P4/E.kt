// Stands for kotlinx.coroutines.flow.ReadonlyStateFlow (private in the library): the read-only view that asStateFlow gives.
package P4

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class E<T>(flow: MutableStateFlow<T>) : StateFlow<T> by flow.asStateFlow()
