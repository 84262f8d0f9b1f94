// Stands for the flow that kotlinx.coroutines.flow.drop(count) builds (uncertain; with count 0 it passes every value on).
package P4

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop

class o_2<T>(flow: Flow<T>, count: Int) : Flow<T> by flow.drop(count)
