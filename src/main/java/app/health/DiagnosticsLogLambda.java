/*
 * Suspend block that adds one JSON record about a connection health check to the engine's
 * diagnostics log. The record starts from the provider's payload, or from an empty object when
 * there is no provider. It then gains a timestamp, the server id, the protocol name and a success
 * flag. Any exception while building or appending the record is logged as a warning and dropped,
 * so the block always finishes with Unit.
 */
package app.health;

import android.util.Log;

import com.drarirel.app.vpn.SmartConnectEngine;

import app.connect.ConnectParams;

import diagnostics.DiagnosticsLog;
import diagnostics.ExtraPayloadProvider;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class DiagnosticsLogLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ExtraPayloadProvider builder;
    public final ConnectParams profile;
    public final SmartConnectEngine engine;
    public final HealthCheckOutcome outcome;

    public DiagnosticsLogLambda(ConnectParams connectParams, ExtraPayloadProvider extraPayloadProvider, SmartConnectEngine smartConnectEngine, HealthCheckOutcome outcome, Continuation continuation) {
        super(2, continuation);
        this.builder = extraPayloadProvider;
        this.profile = connectParams;
        this.engine = smartConnectEngine;
        this.outcome = outcome;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DiagnosticsLogLambda(this.profile, this.builder, this.engine, this.outcome, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy bound to the given continuation, ignores its result and returns Unit.
        DiagnosticsLogLambda lambda = (DiagnosticsLogLambda) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            ExtraPayloadProvider extraPayloadProvider = this.builder;
            // JSONObject.put replaces existing keys, so any ts, server_id, protocol or success
            // already in the payload is overwritten. success is true only for
            // HealthCheckOutcome.Healthy, and ts is in milliseconds since the epoch.
            JSONObject jSONObjectPut = (extraPayloadProvider != null ? extraPayloadProvider.buildPayload() : new JSONObject()).put("ts", System.currentTimeMillis()).put("server_id", this.profile.config.serverId).put("protocol", this.engine.protocolName(this.profile.config.protocol)).put("success", this.outcome == HealthCheckOutcome.Healthy);
            DiagnosticsLog diagnosticsLog = this.engine.getDiagLog();
            Intrinsics.checkNotNull(jSONObjectPut);
            diagnosticsLog.append(jSONObjectPut);
        } catch (Exception e) {
            Log.w("SmartConnectEngine", "diagnostics log append failed: " + e.getMessage());
        }
        return Unit.INSTANCE;
    }
}
