package app.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder that shows one item of a [BindingAdapter]. */
abstract class BindingViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(data: T)
}
