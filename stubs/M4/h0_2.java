// Stands for kotlinx.coroutines.Job (a = cancel, b = isActive): holds the real Job that y_2.s (launch) returns.
package M4;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class h0_2 {
    public final Job job;

    public h0_2(Job job) {
        this.job = job;
    }

    public void a(CancellationException cause) {
        job.cancel(cause);
    }

    public boolean b() {
        return job.isActive();
    }
}
