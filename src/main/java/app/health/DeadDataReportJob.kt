package app.health

class DeadDataReportJob(private val controller: VpnConnectionManager, private val deviceId: String, private val reason: String) {
    public suspend fun run() {
        // Passes the device id and reason where other jobs pass a server id and protocol name.
        controller.configRepo.sendConnectionReport(deviceId, reason, false, error = "DEAD_DATA_PATH")
    }
}
