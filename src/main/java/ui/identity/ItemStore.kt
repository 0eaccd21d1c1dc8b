package ui.identity

import androidx.recyclerview.widget.RecyclerView
import ui.adapter.SectionAdapter
import ui.core.ListItem

/** The items of one section; [adapter] is told of each change once the section is added to it. */
class ItemStore<Item : ListItem<out RecyclerView.ViewHolder>>(var adapter: SectionAdapter<*>?) {
    val items: MutableList<Item> = ArrayList()

    /** Appends [list]; [offset] is the number of rows of the sections before this one. */
    fun setItems(list: List<Item>, offset: Int) {
        val start = items.size
        items.addAll(list)
        adapter?.notifyRangeInserted(offset + start, list.size)
    }
}
