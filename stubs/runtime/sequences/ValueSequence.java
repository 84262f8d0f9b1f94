// Stands for kotlin.sequences.Sequence.
package runtime.sequences;

import kotlin.sequences.Sequence;

public interface ValueSequence extends Sequence<Object> {
}
