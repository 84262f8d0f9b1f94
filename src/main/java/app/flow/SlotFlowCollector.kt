/*
 * Yields the value of each full slot in a slot table by scanning metadata longs that each hold
 * eight control bytes. A byte below 0x80 marks a full slot, found at index group*8 + byte
 * position.
 */
package app.flow

suspend fun SequenceScope<Any?>.collectSlots(stateFlow: SlotFlowOwner) {
    val table = stateFlow.table

    collectTable(table)
}

private suspend fun SequenceScope<Any?>.collectTable(table: SlotTable) {
    val slots = table.slots
    val map = table.metadata
    val lastIndex = map.size - 2
    if (lastIndex < 0) return

    var index = 0

    while (true) {
        var metadata = map[index]

        // Skip groups in which every slot is empty or deleted
        if (((metadata.inv() shl 7) and metadata and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
            var m = metadata
            // The last group may be shorter than 8 slots
            val groupSize = 8 - (index - lastIndex).inv().ushr(31)
            for (s in 0 until groupSize) {
                if ((m and 0xFFL) < 0x80L) {
                    yield(slots[(index shl 3) + s])
                }
                m = m shr 8
            }
            if (groupSize != 8) {
                break
            }
        }

        if (index == lastIndex) {
            break
        }

        index++
    }
}
