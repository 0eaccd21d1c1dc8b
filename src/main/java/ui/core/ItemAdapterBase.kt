package ui.core

import androidx.recyclerview.widget.RecyclerView
import ui.adapter.SectionAdapter

/** A section of a [SectionAdapter]: [order] is its place there, [host] the adapter holding it. */
abstract class ItemAdapterBase<Item : ListItem<out RecyclerView.ViewHolder>> {
    var host: SectionAdapter<*>? = null
    var order: Int = -1

    abstract fun getAdapterItem(position: Int): Item

    abstract fun getAdapterItemCount(): Int
}
