// Stands for kotlin.jvm.functions.Function3 (i = invoke); a real continuation passed last is seen as s4.d_2.
package B4;

import kotlin.jvm.functions.Function3;

public interface f_2 extends Function3<Object, Object, Object, Object> {
    Object i(Object p1, Object p2, Object p3);

    @Override
    default Object invoke(Object p1, Object p2, Object p3) {
        return i(p1, p2, s4.d_2.of(p3));
    }
}
