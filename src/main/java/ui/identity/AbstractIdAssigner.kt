/*
 * Gives an identifier to every item in the list that still has -1. Items are changed in place, and
 * the same list is returned.
 */
package ui.identity

import adapter.HasIdentifier
import adapter.IdAssigner

abstract class AbstractIdAssigner<Identifiable : HasIdentifier> : IdAssigner<Identifiable> {
    final override fun assignIds(list: List<Identifiable>): List<Identifiable> {
        val cnt = list.size
        for (i in 0 until cnt) {
            val identifiable = list[i]

            // Items without an identifier get the next one from the counter.
            if (identifiable.identifier == -1L) {
                // Throws ClassCastException unless the subclass is a CountingIdAssigner. Each id
                // assigned is one below the one before, since the counter only counts down.
                identifiable.identifier = (this as CountingIdAssigner<*>).counter.decrementAndGet()
            }
        }

        return list
    }
}
