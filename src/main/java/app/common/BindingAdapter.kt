/*
 * Adapts a list to a RecyclerView: the factory builds each holder from the parent and view type,
 * and each holder is bound with the item at its position.
 */
package app.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView adapter over [items], whose holders come from [factory]. */
class BindingAdapter<T, VH : BindingViewHolder<T>>(
    private val factory: (ViewGroup, Int) -> VH
) : RecyclerView.Adapter<VH>() {

    /**
     * Editing this list sends no change notice, so the caller must notify the adapter itself.
     */
    val items = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = factory(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
