package ui.core

/** Told by the filter of a [ui.adapter.ModelAdapter] when filtering starts and is published. */
interface AdapterExtension {
    fun onFilterStart()

    fun onFilterPublished()

    fun onDataSetChanged()
}
