package app.health

import app.connect.ProfileConfig
import app.payload.ExtraPayloadProvider
import com.drarirel.app.vpn.SmartConnectEngine

class SendConfigJob(private val args: ProfileConfig, private val extraPayload: ExtraPayloadProvider?, private val engine: SmartConnectEngine, private val deviceInfo: DeviceInfoProvider) {
    public suspend fun run() {
        // Passes false where RetryConfigJob passes true, and adds the device description. Extra is
        // null without a provider.
        engine.configRepo.prepareConfig(args.server.serverId, engine.protocolName(args.server.protocol), false, deviceInfo = deviceInfo.describe(), extra = extraPayload?.toJson())
    }
}
