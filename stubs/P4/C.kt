// Stands for kotlinx.coroutines.flow.MutableStateFlow; implemented by Y_2, so a flow typed C is one that K_2.c made.
package P4

import kotlinx.coroutines.flow.MutableStateFlow

interface C<T> : MutableStateFlow<T>
