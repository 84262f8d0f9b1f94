// Stands for androidx.compose.runtime.Composer.Companion: a = Composer.Empty.
package J;

public final class k_2 {
    public static final Object a = androidx.compose.runtime.Composer.Companion.getEmpty();
}
