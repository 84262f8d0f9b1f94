// Stands for kotlin.jvm.functions.Function1.
package runtime.functions;

import kotlin.jvm.functions.Function1;

public interface ActionWithArg extends Function1<Object, Object> {
}
