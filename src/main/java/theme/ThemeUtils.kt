package theme

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat

/** Colours of the current theme, and drawables tinted with them. */
object ThemeUtils {

    /** The colour the theme gives the attribute [attr]; 0 when the theme has none. */
    @JvmStatic
    fun resolveColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) {
            return 0
        }
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /** The drawable [resId], tinted with [color]. */
    @JvmStatic
    fun getTintedDrawable(context: Context, resId: Int, color: Int): Drawable? {
        val drawable = AppCompatResources.getDrawable(context, resId) ?: return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
