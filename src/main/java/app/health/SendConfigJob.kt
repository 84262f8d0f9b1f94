package app.health

import app.connect.ConnectParams
import diagnostics.ExtraPayloadProvider
import com.drarirel.app.vpn.SmartConnectEngine

class SendConfigJob(private val args: ConnectParams, private val extraPayload: ExtraPayloadProvider?, private val engine: SmartConnectEngine, private val outcome: HealthCheckOutcome) {
    public suspend fun run() {
        // Passes false where RetryConfigJob passes true, and adds the outcome's description. Extra is
        // null without a provider.
        engine.configRepo.sendConnectionReport(args.config.serverId, engine.protocolName(args.config.protocol), false, error = outcome.describe(), diagnostics = extraPayload?.buildPayload())
    }
}
