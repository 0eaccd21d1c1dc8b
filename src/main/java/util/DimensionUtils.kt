package util

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import kotlin.math.roundToInt

/** Sizes in dp, theme colours and tinted drawables for views built in code. */
object DimensionUtils {
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    /** The colour the theme of [context] gives [attr]. */
    @JvmStatic
    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) context.getColor(value.resourceId) else value.data
    }

    /** The drawable [res] tinted with [color]. */
    @JvmStatic
    fun getTintedDrawable(context: Context, res: Int, color: Int): Drawable {
        val drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(context, res)!!.mutate())
        DrawableCompat.setTint(drawable, color)
        return drawable
    }
}
