/*
 * Forwards touch events on a list row to a TouchHook. It adds the row's adapter and item, read
 * from tags on the item view.
 */
package ui.identity

import adapter.ItemAdapter
import adapter.ListItem
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hooks.ItemEventHook
import hooks.TouchHook

class AttachTouchListener(
    val holder: RecyclerView.ViewHolder,
    val listener: ItemEventHook) :
    View.OnTouchListener {
    override fun onTouch(view: View, e: MotionEvent): Boolean {

        val itemView = holder.itemView
        // A missing tag, or a tag of the wrong type, gives null, and the touch is then left
        // unhandled.
        val viewHolder = itemView.getTag(R.id.item_identity) as? ItemAdapter?

        if (viewHolder != null) {
            val position = holder.b()
            if (position != RecyclerView.NO_POSITION) {
                val item = itemView.getTag(R.id.item_data) as? ListItem?
                if (item != null) {
                    // Throws ClassCastException if the hook passed in is not a TouchHook.
                    val itemListener = listener as TouchHook
                    return itemListener.onTouch(view, e, position, viewHolder, item)
                }
            }
        }

        // Returning false lets the view's normal touch handling go on.
        return false
    }
}
