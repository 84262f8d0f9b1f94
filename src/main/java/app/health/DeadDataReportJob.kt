/*
 * Sends a false-flagged connection report, error DEAD_DATA_PATH, for the given server and
 * protocol.
 */
package app.health

class DeadDataReportJob(private val controller: VpnConnectionManager, private val serverId: String, private val protocol: String) {
    public suspend fun run() {
        controller.configRepo.sendConnectionReport(serverId, protocol, false, error = "DEAD_DATA_PATH")
    }
}
