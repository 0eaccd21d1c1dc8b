package ui.listeners

import android.content.Context
import measure.DimensionUtils

class BalloonBuilder(context: Context) {
    init {
        val placement = Placement.START
        val f = 28f
        // unit 1 is TypedValue.COMPLEX_UNIT_DIP
        DimensionUtils.applyDimension(1, f)
        DimensionUtils.applyDimension(1, f)
        DimensionUtils.applyDimension(1, 8f)
    }
}
