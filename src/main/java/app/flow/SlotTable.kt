package app.flow

/**
 * An open-addressing table: slots holds the values, metadata one control byte per slot, 8 to a
 * word; a byte below 0x80 marks an occupied slot.
 */
class SlotTable(val slots: Array<Any?>, val metadata: LongArray)

/** What collectSlots reads its table from. */
interface SlotFlowOwner {
    val table: SlotTable
}
