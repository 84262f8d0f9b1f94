@file:JvmName("Json")

package app.util

/** The text escaped for a JSON string literal (quotes, backslashes and control characters). */
fun jsonEscape(value: String?): String {
    if (value == null) return ""
    val out = StringBuilder(value.length + 8)
    for (c in value) {
        when {
            c == '"' -> out.append("\\\"")
            c == '\\' -> out.append("\\\\")
            c == '\n' -> out.append("\\n")
            c == '\r' -> out.append("\\r")
            c == '\t' -> out.append("\\t")
            c < ' ' -> out.append(String.format("\\u%04x", c.code))
            else -> out.append(c)
        }
    }
    return out.toString()
}
