package ui.adapter

import androidx.recyclerview.widget.RecyclerView
import ui.core.DefaultItemSorter
import ui.core.ItemAdapterBase
import ui.core.ListItem
import ui.identity.IdentityMapper
import ui.identity.ItemSorter
import ui.identity.ItemStore

/** 
 * An adapter that can be used to quickly display a list of items.
 */
open class ModelAdapter<Model, Item : ListItem<out RecyclerView.ViewHolder>>
    (private val interceptor: IdentityMapper)
    : ItemAdapterBase<Item>() {

    val itemList: ItemStore<Item> = ItemStore(null)
    val enabled = true

    /** The active [ItemSorter]. */
    val itemSorter: ItemSorter = DefaultItemSorter

    /** Whether [itemSorter] is applied to the items passed to the adapter. */
    val sortingEnabled = true

    val itemFilter = ItemFilter(this)

    /** Adds items to the adapter's data set */
    fun addItems(vararg models: Any) {
        // The cast to Item is unchecked, so an interceptor result of another type fails only when
        // the item is used.
        val itemList = models.mapTo(ArrayList()) { interceptor(it) as Item }
        itemSorter.takeIf { sortingEnabled }?.sort(itemList)
        // Positions are offset by the items of adapters ordered before this one in host.
        val commonAncestor = host?.itemCountBefore(order) ?: 0
        this.itemList.setItems(itemList, commonAncestor)
    }

    /** Clears the data set and notifies the adapter. */
    fun clearItems() {
        val commonAncestor = host?.itemCountBefore(order) ?: 0
        val currentList = itemList.items
        // Size is taken before clearing, as the removal range needs it.
        val count = currentList.size
        currentList.clear()
        itemList.adapter?.notifyRangeRemoved(commonAncestor, count)
    }

    override fun getAdapterItem(position: Int): Item {
        val item: Item = itemList.items[position]?.let {
            @Suppress("UNCHECKED_CAST")
            it as Item
        }
                ?: throw java.lang.RuntimeException("A normal ModelAdapter does not allow null items.")
        return item
    }

    override fun getAdapterItemCount(): Int {
        // enabled is always true, so this is the list size.
        return if (enabled) itemList.items.size else 0
    }
}
