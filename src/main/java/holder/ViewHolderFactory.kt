package holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder for a row that shows its layout as inflated, with nothing bound. */
class ViewHolderFactory(view: View) : RecyclerView.ViewHolder(view)
