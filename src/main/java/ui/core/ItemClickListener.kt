package ui.core

import android.view.View

/** A click on a row of a [ui.adapter.SectionAdapter]; returns whether the click was consumed. */
interface ItemClickListener {
    fun onClick(view: View, adapter: ItemAdapterBase<*>, item: ListItem<*>, position: Int?): Any
}
