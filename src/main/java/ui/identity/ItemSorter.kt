package ui.identity

/** Orders the items handed to a [ui.adapter.ModelAdapter] in place. */
interface ItemSorter {
    fun sort(items: List<*>)
}
