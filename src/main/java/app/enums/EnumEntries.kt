/*
 * A read-only list over an enum array that treats each constant's ordinal as its index, so
 * membership and position lookups are constant-time checks instead of scans.
 */
package app.enums

import java.io.Serializable

class EnumEntries<T>(private val entries: Array<T>) : AbstractList<T>(), EnumEntryList<T>,
    Serializable where T : Enum<T> {

    override val size: Int
        get() = entries.size

    override fun contains(element: T): Boolean {
        val ordinal = element.ordinal
        // The identity check rejects an element whose ordinal is in range but which is not stored
        // at that slot.
        return ordinal >= 0 && ordinal < entries.size && entries[ordinal] === element
    }

    override fun get(index: Int): T {
        entries.getOrElse(index) { throw IndexOutOfBoundsException("index: $index, size: ${entries.size}") }
        return entries[index]
    }

    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        if ((ordinal < 0) || (ordinal >= entries.size) || (entries[ordinal] != element)
        ) return -1

        return ordinal
    }

    /**
     * Each constant appears at most once, so its first and last index coincide.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)
}
