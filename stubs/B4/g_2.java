// Stands for kotlin.jvm.functions.Function4 (g = invoke); a real continuation passed last is seen as s4.d_2.
package B4;

import kotlin.jvm.functions.Function4;

public interface g_2 extends Function4<Object, Object, Object, Object, Object> {
    Object g(Object p1, Object p2, Object p3, Object p4);

    @Override
    default Object invoke(Object p1, Object p2, Object p3, Object p4) {
        return g(p1, p2, p3, s4.d_2.of(p4));
    }
}
