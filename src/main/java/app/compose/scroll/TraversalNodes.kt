package app.compose.scroll

/** A node that ScrollContainerTraversal mode 0 filters: a disabled one hides its subtree. */
interface ScrollableNodeCandidate {
    val enabled: Boolean
}

/** A node that ScrollContainerTraversal searches for (any mode but 0 and 1). */
interface TargetNode {
    val isTarget: Boolean
}
