package ui.core

import ui.identity.ItemSorter

/** Keeps the items in the order they were added. */
object DefaultItemSorter : ItemSorter {
    override fun sort(items: List<*>) {}
}
