package app.util

import android.content.Context
import android.util.TypedValue

/** [dp] density-independent pixels in pixels of this context's display. */
fun Context.toPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()
