package app.background

import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.material.button.MaterialButton

/** The child views of an EmptyView (layout empty_view). */
class EmptyViewBinding(
    val evAction: MaterialButton,
    val evIcon: ImageView,
    val evLoadingProgress: ContentLoadingProgressBar,
    val evMessage: TextView
)
