package app.billing

import androidx.lifecycle.Observer
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.internal.play_billing.r1_2
import com.google.android.gms.internal.play_billing.u_2
import p.s0_2

// kind selects the role of this instance; self and _firstSkipped are read per role.
class BillingLogger private constructor(
    val kind: Int,
    var self: Any?,
    var _firstSkipped: Boolean,
) : Observer<Void?>, ProbeSingboxContinuation {

    constructor() : this(1, null, false)

    constructor(loader: SignInHubLoader, callbacks: SignInHubCallbacks) : this(3, callbacks, false)

    /**
     * Kind 0 starts with _firstSkipped true, so the first appended value gets no leading
     * separator.
     */
    constructor(sb: StringBuilder) : this(0, sb, true)

    constructor(value: s0_2, flag: Boolean) : this(2, value, flag)

    /**
     * Joins values as "a, b, c". The separator goes before every value except the first.
     */
    override fun accept(source: Visitable, value: Int) {
        val sb = self as StringBuilder
        if (_firstSkipped) {
            _firstSkipped = false
        } else {
            sb.append(", ")
        }
        sb.append(value)
    }

    suspend fun computeBackoff(baseMs: Long, maxMs: Long): PackedVector {
        // When the flag is false, the delay is 0 and s0_2 is not consulted.
        val delayMs = if (!_firstSkipped) 0L
        else PackedVector.minus(maxMs, (self as s0_2).b(maxMs).packed)
        return PackedVector(delayMs)
    }

    fun log(entry: r1_2) {
        // In this role the flag marks failed initialization, so entries are dropped with a log
        // line.
        if (_firstSkipped) {
            u_2.h("BillingLogger", "Skipping logging since initialization failed.")
        } else {
            // A send failure is caught and logged, not rethrown.
            try {
                (self as EventTransport).send(LogEvent(entry, LogPriority.DEFAULT), SendCallback(0))
            } catch (th: Throwable) {
                u_2.h("BillingLogger", "logging failed.")
            }
        }
    }

    override fun toString(): String {
        return if (kind != 3) {
            super.toString()
        } else {
            (self as SignInHubCallbacks).toString()
        }
    }

    override fun onChanged(value: Void?) {
        // Sets the flag, then finishes the activity with the result it holds.
        _firstSkipped = true
        val item: SignInHubActivity = (self as SignInHubCallbacks).activity as SignInHubActivity
        item.setResult(item.J, item.K)
        item.finish()
    }
}
