// Stands for kotlin.jvm.functions.Function0 (c = invoke); raw, as C4.i_2 (FunctionReferenceImpl) is a raw Function.
package B4;

import kotlin.jvm.functions.Function0;

@SuppressWarnings("rawtypes")
public interface a_2 extends Function0 {
    Object c();

    @Override
    default Object invoke() {
        return c();
    }
}
