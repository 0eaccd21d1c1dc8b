/*
 * Draws one icon inside a flat rounded card. Callers set the two public fields, which change
 * nothing on screen by themselves; only refresh copies them into the inner ImageView. The corner
 * radius and padding are worked out from the display density, so both scale with the screen.
 */
package ir.caldenix.base.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.material.card.MaterialCardView

/**
 * A round card holding one icon: set [iconDrawable] and [tintColor] (0 = no tint), then [refresh].
 */
class IconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialCardView(context, attrs) {
    @JvmField
    var iconDrawable: Drawable? = null

    @JvmField
    var tintColor: Int = 0

    private val image = ImageView(context)

    init {
        cardElevation = 0f
        // The radius is 20 dp, so at density 2.0 the corners are 40 px.
        radius = resources.displayMetrics.density * 20
        val padding = (resources.displayMetrics.density * 8).toInt()
        image.setPadding(padding, padding, padding, padding)
        addView(image, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    fun getIcon(): Drawable? = iconDrawable

    fun getTint(): Int = tintColor

    /** Shows [iconDrawable], tinted with [tintColor] when it is set. */
    fun refresh() {
        image.setImageDrawable(iconDrawable)
        // Zero means no tint. The filter is cleared rather than left in place, so a tint from an
        // earlier refresh does not stay on the new icon.
        if (tintColor != 0) image.setColorFilter(tintColor) else image.clearColorFilter()
    }
}
