/*
 * Combines a list and a set delivered together and returns, as an Integer, the size of what
 * p4.m_2.A0 produces from p4.m_2.q0 applied to them.
 */
package app.home;

import java.util.List;
import java.util.Set;

public final class SharedItemCounter extends u4.i_2 implements B4.f_2 {
    public Set ownItems;
    public List ourItems;

    public SharedItemCounter(int arity, s4.d_2 continuation) {
        super(arity, continuation);
    }

    @Override // B4.f_2
    public final Object i(Object ours, Object own, Object continuation) {
        // Each call gets a fresh instance (arity 3: two values plus the continuation), so
        // concurrent combinations never share fields.
        SharedItemCounter sharedItemCounter = new SharedItemCounter(3, (s4.d_2) continuation);
        sharedItemCounter.ourItems = (List) ours;
        sharedItemCounter.ownItems = (Set) own;
        return sharedItemCounter.f(o4.o_2.a);
    }

    @Override
    public final Object f(Object result) {
        f5.d_2.I(result);
        List list = this.ourItems;
        Set set = this.ownItems;
        // Both inputs pass through k_2.e under the names "ours" and "own" before being combined.
        C4.k_2.e(list, "ours");
        C4.k_2.e(set, "own");
        return new Integer(p4.m_2.A0(p4.m_2.q0(list, set)).size());
    }
}
