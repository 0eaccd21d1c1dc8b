package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Gives every row of a list the same offsets on its four sides, in pixels. */
class SpacingDecoration(
    private val left: Int,
    private val top: Int,
    private val right: Int,
    private val bottom: Int,
    private val firstItemEdges: Int = 0
) : RecyclerView.ItemDecoration() {

    /**
     * A row of items [left] and [right] apart; [firstItemEdges] names the sides (1 left, 2 top,
     * 4 right, 8 bottom) on which the first item gets no offset.
     */
    constructor(left: Int, right: Int, firstItemEdges: Int) : this(left, 0, right, 0, firstItemEdges)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(left, top, right, bottom)
        if (parent.getChildAdapterPosition(view) == 0) {
            if (firstItemEdges and 1 != 0) outRect.left = 0
            if (firstItemEdges and 2 != 0) outRect.top = 0
            if (firstItemEdges and 4 != 0) outRect.right = 0
            if (firstItemEdges and 8 != 0) outRect.bottom = 0
        }
    }
}
