// Stands for kotlin.jvm.functions.Function2 (j = invoke); a real continuation passed last is seen as s4.d_2.
package B4;

import kotlin.jvm.functions.Function2;

public interface e_2 extends Function2<Object, Object, Object> {
    Object j(Object p1, Object p2);

    @Override
    default Object invoke(Object p1, Object p2) {
        return j(p1, s4.d_2.of(p2));
    }
}
