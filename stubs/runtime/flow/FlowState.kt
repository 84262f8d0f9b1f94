// Stands for kotlinx.coroutines.flow.StateFlow; implemented by P4.Y_2.
package runtime.flow

import kotlinx.coroutines.flow.StateFlow

interface FlowState<T> : StateFlow<T>
