// Stands for androidx.compose.material3.ColorScheme: w(scheme) = its error colour.
package G

import androidx.compose.material3.ColorScheme

object y_2 {
    @JvmStatic
    fun w(scheme: Any?): Long = (scheme as ColorScheme).error.value.toLong()
}
