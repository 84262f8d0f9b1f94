/*
 * Serves as a callback for Compose node traversals, sharing one BooleanRef flag between calls. The
 * mode value picks how each node is handled. Mode 0 handles descendants of type
 * ScrollableNodeCandidate. Mode 1 walks TraversableNode ancestors, casting each one to
 * ScrollableContainerNode. Any other mode looks for a TargetNode and clears the flag when it finds
 * one. Callers read state.element after the traversal ends.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.compose.scroll

import androidx.compose.foundation.gestures.ScrollableContainerNode
import androidx.compose.ui.node.TraversableNode
import androidx.compose.ui.node.TraversableNode.Companion.TraverseDescendantsAction
import kotlin.jvm.internal.Ref

// One callback class serving three node traversals; mode picks which one.
class ScrollContainerTraversal(
    private val state: Ref.BooleanRef,
    private val mode: Int,
) : (Any?) -> Any {

    /**
     * The owner and node arguments are ignored, so this constructor always builds a mode 0
     * callback.
     */
    constructor(owner: Any?, node: ScrollableNodeCandidate, state: Ref.BooleanRef) : this(state, 0)

    override fun invoke(node: Any?): Any {
        return when (mode) {
            0 -> {
                invoke(node = node as ScrollableNodeCandidate)
            }

            1 -> {
                invoke(node = node as TraversableNode)
            }

            else -> {
                invoke(node = node as TargetNode)
            }
        }
    }

    private fun invoke(node: ScrollableNodeCandidate): TraverseDescendantsAction {
        // A disabled candidate skips its whole subtree, so enabled nodes nested below it never set
        // the flag.
        if (!node.enabled) {
            return TraverseDescendantsAction.SkipSubtreeAndContinueTraversal
        }
        val enabled = state.element
        state.element = enabled || node.enabled
        return TraverseDescendantsAction.ContinueTraversal
    }

    // Ancestor walk: stops once an enabled scrollable container has been found.
    private fun invoke(node: TraversableNode): Boolean {
        val enabled = state.element
        // Once the flag is true, the cast and the enabled check are skipped, and the walk keeps
        // returning false.
        val found = if (!enabled) {
            (node as ScrollableContainerNode).enabled
        } else {
            true
        }
        state.element = found
        return !found
    }

    private fun invoke(node: TargetNode): TraverseDescendantsAction {
        return if (!node.isTarget) {
            TraverseDescendantsAction.ContinueTraversal
        } else {
            // Finding a target clears the flag and cancels the rest of the traversal.
            state.element = false
            TraverseDescendantsAction.CancelTraversal
        }
    }
}
