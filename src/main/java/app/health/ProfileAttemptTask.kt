/*
 * Delegates one profile attempt to the engine and returns its result.
 */
package app.health

import app.connect.ConnectParams
import com.drarirel.app.vpn.SmartConnectEngine

private suspend fun profileAttemptTask(engine: SmartConnectEngine, profile: ConnectParams) = engine.attemptProfile(profile)
