// Stands for androidx.compose.runtime.StructuralEqualityPolicy: m = structuralEqualityPolicy().
package J;

import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

public final class U_2 {
    public static final SnapshotMutationPolicy m = SnapshotStateKt.structuralEqualityPolicy();
}
