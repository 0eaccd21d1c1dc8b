package ui.adapter

import androidx.recyclerview.widget.RecyclerView
import ui.core.ListItem

/** A section of a [SectionAdapter] holding its items as they are. */
class ItemSection<Item : ListItem<out RecyclerView.ViewHolder>> : ModelAdapter<Any, Item>({ it }) {

    fun add(item: Item) = addItems(item)

    fun size(): Int = getAdapterItemCount()
}
