// Stands for kotlin.jvm.functions.Function6 (e = invoke); a real continuation passed last is seen as s4.d_2.
package B4;

import kotlin.jvm.functions.Function6;

public interface i_2 extends Function6<Object, Object, Object, Object, Object, Object, Object> {
    Object e(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6);

    @Override
    default Object invoke(Object p1, Object p2, Object p3, Object p4, Object p5, Object p6) {
        return e(p1, p2, p3, p4, p5, s4.d_2.of(p6));
    }
}
