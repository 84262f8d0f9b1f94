package app.connect;

/** The answer of the launch gate (DataSyncManager.check): Allowed, Maintenance, UpdateRequired or UpdateAvailable. */
public interface LaunchGateStatus {
}
