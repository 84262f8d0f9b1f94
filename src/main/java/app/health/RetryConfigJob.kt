package app.health

import app.connect.ConnectParams
import diagnostics.ExtraPayloadProvider
import com.drarirel.app.vpn.SmartConnectEngine

class RetryConfigJob(private val engine: SmartConnectEngine, private val args: ConnectParams, private val attempt: Int, private val extraPayload: ExtraPayloadProvider?) {
    public suspend fun run() {
        // Passes true with the attempt number and no device description. Extra is null without a
        // provider.
        engine.configRepo.sendConnectionReport(args.config.serverId, engine.protocolName(args.config.protocol), true, connectTimeMs = attempt, diagnostics = extraPayload?.buildPayload())
    }
}
