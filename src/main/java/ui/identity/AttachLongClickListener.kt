/*
 * Forwards a long click on a list row to a LongClickHook. It adds the row's adapter and item,
 * which it reads from tags on the item view.
 */
package ui.identity

import adapter.ItemAdapter
import adapter.ListItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hooks.ItemEventHook
import hooks.LongClickHook

class AttachLongClickListener(
    val holder: RecyclerView.ViewHolder,
    val listener: ItemEventHook) :
    View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {

        val itemView = holder.itemView
        // A missing tag, or a tag of the wrong type, gives null and ends the handling.
        val viewHolder = itemView.getTag(R.id.item_identity) as? ItemAdapter?

        if (viewHolder != null) {
            val position = holder.b()
            if (position != RecyclerView.NO_POSITION) {
                val item = itemView.getTag(R.id.item_data) as? ListItem?
                if (item != null) {
                    // Throws ClassCastException if the hook passed in is not a LongClickHook.
                    val itemListener = listener as LongClickHook
                    return itemListener.onLongClick(view, position, viewHolder, item)
                }
            }
        }

        // Returns false when the row has no adapter, no position or no item, so the long click is
        // not consumed.
        return false
    }
}
