package app.health

import app.connect.ProfileConfig
import app.payload.ExtraPayloadProvider
import com.drarirel.app.vpn.SmartConnectEngine

class RetryConfigJob(private val engine: SmartConnectEngine, private val args: ProfileConfig, private val attempt: Int, private val extraPayload: ExtraPayloadProvider?) {
    public suspend fun run() {
        // Passes true with the attempt number and no device description. Extra is null without a
        // provider.
        engine.configRepo.prepareConfig(args.server.serverId, engine.protocolName(args.server.protocol), true, attempt = attempt, extra = extraPayload?.toJson())
    }
}
