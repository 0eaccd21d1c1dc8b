package items

import androidx.recyclerview.widget.RecyclerView
import ui.core.ListItem

/** Base of the rows of a [ui.adapter.SectionAdapter] that make their own holder. */
abstract class BaseItem : ListItem<RecyclerView.ViewHolder>
