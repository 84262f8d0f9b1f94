/*
 * Turns one connect attempt's trace, network type and attempt number into one flat JSON object.
 * Optional parts of the trace are added only when present, so a reader of the payload must treat
 * engine_error and probe as possibly absent.
 */
package diagnostics

import app.health.AttemptTrace
import app.health.NetworkType
import org.json.JSONObject

/** The diagnostics of one connect attempt, as sent with its connection report and kept in the diagnostics log. */
class ExtraPayloadProvider(
    private val trace: AttemptTrace,
    private val networkType: NetworkType,
    private val attempt: Int,
) {
    fun buildPayload(): JSONObject {
        val json = JSONObject()
            .put("network", networkType.name)
            .put("attempt", attempt)
            .put("engine_start_failed", trace.engineStartFailed)
            .put("runner_start_ms", trace.runnerStartMs)
            .put("health_check_ms", trace.healthCheckMs)
        // engine_error is left out entirely, rather than written, when the trace has none.
        trace.engineError?.let { json.put("engine_error", it) }
        // Inside probe, putOpt leaves out a null duration or byte count instead of failing on it.
        trace.probe?.let { probe ->
            json.put(
                "probe",
                JSONObject()
                    .put("endpoint", probe.endpoint)
                    .put("error_class", probe.errorClass)
                    .putOpt("duration_ms", probe.durationMs)
                    .putOpt("rx_bytes", probe.rxBytes)
                    .putOpt("tx_bytes", probe.txBytes),
            )
        }
        return json
    }
}
