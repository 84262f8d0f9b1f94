package app.device

import java.util.Locale

/** The country of the device's locale, or null when the locale names none. */
class LocaleInfo {
    fun country(): String? = Locale.getDefault().country.takeIf { it.isNotBlank() }
}
