// Stands for kotlin.jvm.internal.Intrinsics under the same minified members as C4.k_2.
package C4;

public final class Intrinsics extends k_2 {
    private Intrinsics() {
    }
}
