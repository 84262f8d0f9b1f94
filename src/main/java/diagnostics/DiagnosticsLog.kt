package diagnostics

import org.json.JSONObject

/** The last connect attempts' diagnostics records, newest last, kept in memory. */
class DiagnosticsLog(private val capacity: Int = 100) {
    private val records = ArrayDeque<JSONObject>()

    @Synchronized
    fun append(record: JSONObject) {
        records.addLast(record)
        while (records.size > capacity) records.removeFirst()
    }

    @Synchronized
    fun snapshot(): List<JSONObject> = records.toList()
}
