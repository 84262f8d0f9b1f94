/*
 * Coroutine body that reads a process's standard output to the end and throws away every line, so
 * a child writing output does not stall on a full pipe. f returns the Unit result once the stream
 * ends, or once reading fails with an Exception.
 */
package app.health;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class ProcessOutputDrainer extends u4.i_2 implements B4.e_2 {
    public final Process process;

    public ProcessOutputDrainer(Process process, s4.d_2 continuation) {
        super(2, continuation);
        this.process = process;
    }

    @Override
    public final s4.d_2 a(Object obj, s4.d_2 continuation) {
        return new ProcessOutputDrainer(process, continuation);
    }

    @Override
    public final Object f(Object obj) {
        f5.d_2.I(obj);
        try {
            // Only the input stream of the process is read here. Whether standard error also
            // arrives through it depends on how the process was started.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                // Read and discard the process output
                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                }
                try {
                    s.m_2.b(bufferedReader, null);
                } catch (Exception ignored) {
                }
                return o4.o_2.a;
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    // After a failure in the loop, the reader and the error go to the helper
                    // before the error is thrown again. The outer catch turns an Exception into
                    // Unit.
                    s.m_2.b(bufferedReader, error);
                    throw rethrown;
                }
            }
        } catch (Exception ignored) {
            return o4.o_2.a;
        }
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        // j builds a fresh instance through a and runs the drain loop inside this call, so it
        // returns only after the output ends.
        ProcessOutputDrainer coroutine = (ProcessOutputDrainer) a((kotlinx.coroutines.CoroutineScope) obj, (s4.d_2) obj2);
        kotlin.Unit unit = o4.o_2.a;
        coroutine.f(unit);
        return unit;
    }
}
