/*
 * Rows are flattened across sections: a global position is walked through the sections in
 * ascending index, subtracting each section's row count until the position falls inside one. View
 * types are whatever the items report, and the item last seen with a given type serves as the
 * factory for new holders of that type. Clicks are mapped back to their section and offset when
 * they happen. Section sizes are read on every call, so no count is cached.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ui.core.AdapterExtension
import ui.core.ItemAdapterBase
import ui.core.ItemClickListener
import ui.core.ListItem

/**
 * A RecyclerView adapter whose rows come from sections shown one after the other in the order of
 * their index; [defaultSection] has index 0.
 */
class SectionAdapter<T : ListItem<out RecyclerView.ViewHolder>> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The TreeMap keeps sections sorted by index, which sets both the row order and the order of
     * the walks in sectionAt and itemCountBefore. Adding at an index already in use replaces that
     * section.
     */
    private val sections = java.util.TreeMap<Int, ItemAdapterBase<*>>()
    /**
     * getItemViewType stores each item under its type so that onCreateViewHolder can inflate from
     * it. Two item classes reporting the same type would share one layout and one holder.
     */
    private val typeInstances = HashMap<Int, ListItem<*>>()

    val extensionsCache: MutableMap<Class<*>, AdapterExtension> = LinkedHashMap()

    @JvmField
    var onClickListener: ItemClickListener? = null

    @JvmField
    val defaultSection: ItemSection<T> = ItemSection()

    init {
        addSection(0, defaultSection)
    }

    /**
     * The section's order, host and item list adapter are set before it goes into the map, so its
     * later inserts are reported to this adapter at the right offset. The whole list is then
     * redrawn.
     */
    fun addSection(index: Int, section: ItemSection<*>) {
        section.order = index
        section.host = this
        section.itemList.adapter = this
        sections[index] = section
        notifyDataSetChanged()
    }

    /** The number of rows of the sections placed before [order]. */
    fun itemCountBefore(order: Int): Int {
        var count = 0
        for ((index, section) in sections) {
            // The sections are sorted, so the loop stops at the first index not below order. For
            // example, sections 0 with 3 rows and 1 with 2 rows give itemCountBefore(1) = 3.
            if (index >= order) break
            count += section.getAdapterItemCount()
        }
        return count
    }

    fun notifyRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)

    fun notifyRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)

    fun notifyRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start, count)

    /** Sizes are read from the sections on each call, so there is nothing to recount. */
    fun refreshSizes() {}

    private fun sectionAt(position: Int): Pair<ItemAdapterBase<*>, Int> {
        var offset = position
        for (section in sections.values) {
            val count = section.getAdapterItemCount()
            // Example with counts 3 and 2 and position 4: 4 is not below 3, so the offset becomes
            // 1, which is below 2, giving the second section at offset 1.
            if (offset < count) return Pair(section, offset)
            offset -= count
        }
        // Reached when the position is at or past getItemCount().
        throw IndexOutOfBoundsException("position $position")
    }

    fun getItem(position: Int): ListItem<*> {
        val (section, offset) = sectionAt(position)
        return section.getAdapterItem(offset)
    }

    override fun getItemCount(): Int = sections.values.sumOf { it.getAdapterItemCount() }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        typeInstances[item.getType()] = item
        return item.getType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This relies on getItemViewType having already run for this type; a type never seen there
        // makes the !! throw.
        val item = typeInstances[viewType]!!
        val view = LayoutInflater.from(parent.context).inflate(item.getLayoutRes(), parent, false)
        val holder = item.getViewHolder(view)
        view.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            val listener = onClickListener
            if (position != RecyclerView.NO_POSITION && listener != null) {
                val (section, offset) = sectionAt(position)
                // Whatever the listener returns is ignored here.
                listener.onClick(v, section, section.getAdapterItem(offset), position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that do not extend the nested ViewHolder are still created, but this adapter
        // never binds them.
        if (holder is ViewHolder) {
            val item = getItem(position)
            holder.item = item
            holder.bindView(item)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ViewHolder) {
            // Unbinds the item bound last, then clears it so that a recycled holder keeps no
            // reference to that item.
            holder.item?.let { holder.unbindView(it) }
            holder.item = null
        }
    }

    /** A holder that is told when its row is bound to an item and when it is recycled. */
    abstract class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: ListItem<*>? = null

        abstract fun bindView(item: ListItem<*>)

        abstract fun unbindView(item: ListItem<*>)
    }
}
