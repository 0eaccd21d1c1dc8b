package ui.adapter

import android.widget.Filter
import androidx.recyclerview.widget.RecyclerView
import ui.core.ListItem

/** A [Filter] for a [ModelAdapter] that keeps the original items while a constraint is set and restores them once it is cleared. */
class ItemFilter<Model, Item : ListItem<out RecyclerView.ViewHolder>>(private val adapter: ModelAdapter<Model, Item>) : Filter() {
    private var cachedResults: ArrayList<Item>? = null

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val filterResults = FilterResults()

        // With no snapshot and no constraint there is nothing to restore; the empty result makes
        // publishResults return early.
        if (cachedResults == null && (constraint.isNullOrEmpty())) {
            return filterResults
        }

        val modelAdapter = adapter
        modelAdapter.host?.let { host -> host.extensionsCache.values.forEach { it.onFilterStart() } }
        var results = cachedResults
        val itemStore = modelAdapter.itemList

        // We need to save all the original items when we first start filtering.
        // This way we can restore them.
        if (results == null) {
            // Copied rather than referenced, because publishResults refills itemStore.items in
            // place.
            results = ArrayList(itemStore.items)
            cachedResults = results
        }

        if (constraint.isNullOrEmpty()) {
            filterResults.values = results
            filterResults.count = results.size

            // Dropped after restoring so the next filtering takes a fresh snapshot.
            cachedResults = null
        } else {
            // A non-empty constraint passes the current items through unchanged.
            val origItems = itemStore.items
            filterResults.values = origItems
            filterResults.count = origItems.size
        }
        return filterResults
    }

    override fun publishResults(constraint: CharSequence?, results: FilterResults) {
        val items = results.values ?: return
        @Suppress("UNCHECKED_CAST")
        items as List<Item>
        val modelAdapter = adapter
        modelAdapter.itemSorter.takeIf { modelAdapter.sortingEnabled }?.sort(items)

        modelAdapter.host?.let { host -> host.extensionsCache.values.forEach { it.onFilterPublished() } }
        val commonAncestor = modelAdapter.host?.itemCountBefore(modelAdapter.order) ?: 0
        val itemStore = modelAdapter.itemList
        val count = items.size
        // Read before the list is replaced; the notifications below compare the old size with the
        // new one.
        val itemSize = itemStore.items.size
        // Save on duplicate assignment.
        val orig = itemStore.items
        // When results is this same list, clearing it would also empty the source before addAll.
        if (items !== orig) {
            if (orig.isNotEmpty()) {
                orig.clear()
            }
            orig.addAll(items)
        }
        val ia = itemStore.adapter
        when {
            ia != null ->
                if (count > itemSize) {
                    // List is growing.
                    // The existing items are in the Common Ancestor range.
                    if (itemSize > 0) {
                        ia.notifyRangeChanged(commonAncestor, itemSize)
                    }
                    // Example: with 2 items before this adapter, 3 old and 5 new, positions 2 to 4
                    // change and 2 items are inserted at 5.
                    ia.notifyRangeInserted(commonAncestor + itemSize, count - itemSize)
                } else if (count > 0) {
                    ia.notifyRangeChanged(commonAncestor, count)
                    // If the count is lower, the surplus items are removed.
                    if (count < itemSize) {
                        // Example: offset 0, 5 old and 3 new: positions 0 to 2 change and 2 are
                        // removed at 3.
                        ia.notifyRangeRemoved(commonAncestor + count, itemSize - count)
                    }
                } else if (count == 0) {
                    ia.notifyRangeRemoved(commonAncestor, itemSize)
                } else {
                    ia.extensionsCache.values.forEach { it.onDataSetChanged() }
                    ia.refreshSizes()
                    ia.notifyDataSetChanged()
                }
        }
    }
}
