/*
 * Suspend lambda that reads an Xray child process's output line by line and passes each line to
 * XrayVpnService.logXrayLine until the stream ends. The reader is closed on every path. Any
 * Exception raised while reading or closing is swallowed, so the lambda then completes with Unit,
 * while an Error still propagates. create copies the process and service into a new instance, and
 * invoke runs it at once.
 */
package app.health;

import com.drarirel.app.vpn.XrayVpnService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;

public final class XrayLogReader extends SuspendLambda implements Function2<Object, Object, Object> {
	public final Process $process;
	public final XrayVpnService $service;
	
	public XrayLogReader(final Process $process, final XrayVpnService $service, final Continuation continuation) {
		super(2, continuation);
		this.$process = $process;
		this.$service = $service;
	}
	
	
	@Override
	public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
		return (Continuation) new XrayLogReader(this.$process, this.$service, continuation);
	}
	
	
	@Override
	public final Object invokeSuspend(final Object $result) {
		ResultKt.throwOnFailure($result);
		// Forward every output line of the process until it ends; failures are ignored.
		try {
			// getInputStream is the process's standard output, and InputStreamReader decodes it
			// with the platform default charset.
			final BufferedReader r = new BufferedReader(new InputStreamReader(this.$process.getInputStream()));
			Throwable failure = null;
			try {
				while (true) {
					// readLine blocks the running thread until a full line arrives or the stream
					// ends. A null result means the process closed its output.
					final String line = r.readLine();
					if (line == null)
						break;
					this.$service.logXrayLine(line);
				}
			} catch (final Throwable t) {
				// The read error is kept so closeFinally can attach any close error to it as
				// suppressed instead of replacing it.
				failure = t;
				throw t;
			} finally {
				// Closing the reader also closes the process's output stream.
				CloseableKt.closeFinally(r, failure);
			}
		} catch (final Exception ignore) {}
		return Unit.INSTANCE;
	}
	
	
	@Override
	public final Object invoke(final Object p1, final Object p2) {
		return ((XrayLogReader) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}
}
