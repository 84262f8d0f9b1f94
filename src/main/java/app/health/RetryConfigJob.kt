package app.health

import app.connect.ConnectParams
import diagnostics.ExtraPayloadProvider
import com.drarirel.app.vpn.SmartConnectEngine

class RetryConfigJob(private val engine: SmartConnectEngine, private val args: ConnectParams, private val connectTimeMs: Int, private val extraPayload: ExtraPayloadProvider?) {
    public suspend fun run() {
        // Passes true with the connect time and no outcome description. Extra is null without a
        // provider.
        engine.configRepo.sendConnectionReport(args.config.serverId, engine.protocolName(args.config.protocol), true, connectTimeMs = connectTimeMs, diagnostics = extraPayload?.buildPayload())
    }
}
