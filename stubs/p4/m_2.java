// Stands for kotlin.collections.CollectionsKt (A0 = toSet, l0 = joinToString$default, q0/r0 = plus, v0 = takeLast, y0 = toMutableList).
package p4;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class m_2 {
    private m_2() {
    }

    public static Set A0(Iterable elements) {
        return CollectionsKt.toSet(elements);
    }

    /**
     * joinToString with the defaults mask of its $default form (bit 1 separator, 2 prefix,
     * 4 postfix, 32 transform); limit and truncated always take their defaults.
     */
    public static String l0(Iterable elements, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(elements,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    public static List q0(Collection elements, Iterable others) {
        return CollectionsKt.plus(elements, others);
    }

    public static List r0(Collection elements, Object element) {
        return CollectionsKt.plus(elements, element);
    }

    public static List v0(int n, List elements) {
        return CollectionsKt.takeLast(elements, n);
    }

    public static ArrayList y0(Collection elements) {
        return (ArrayList) CollectionsKt.toMutableList(elements);
    }
}
