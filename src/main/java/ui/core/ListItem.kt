package ui.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One row of a [ui.adapter.SectionAdapter]: its layout, its view type and the holder built on the
 * inflated layout.
 */
interface ListItem<VH : RecyclerView.ViewHolder> {
    fun getLayoutRes(): Int

    fun getType(): Int

    fun getViewHolder(view: View): VH
}
