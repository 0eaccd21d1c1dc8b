/*
 * Draws a TextView as a badge on a private GradientDrawable. The badge is a small fixed dot when
 * it has no text and a rounded label when it does. Background and stroke colours come from styled
 * attributes with theme fallbacks. Unless a radius is set, the corners follow half the view's
 * height.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ir.caldenix.quiz.R
import theme.ThemeUtils

class BadgeView
      : AppCompatTextView {
    // Owned by this view. All fill, stroke and radius changes go to this drawable.
    private val background
            : GradientDrawable = GradientDrawable()
    // Null means no explicit radius, so onSizeChanged keeps the corners at half the height.
    private var cornerRadius: Float? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun init(context: Context,
             attrs: AttributeSet?) {
        gravity = Gravity.CENTER

        // Uses super because this class's own setBackgroundDrawable ignores every call.
        super.setBackgroundDrawable(background)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.BadgeView)
        // This goes to the override, which fills the drawable rather than replacing the
        // background.
        setBackgroundColor(attributes.getColor(1, ThemeUtils.resolveColor(context, 2130903363)))
        // A text colour is set only when the XML gives none. An explicit colour is left as
        // inflated.
        if (!attributes.hasValue(0)) {
            setTextColor(ThemeUtils.resolveColor(context, 2130903341))
        }
        background.setStroke(
            attributes.getDimensionPixelSize(4, 0),
            attributes.getColor(3, Color.TRANSPARENT)
        )
        invalidate()

        if (attributes.hasValue(2)) {
            setCornerRadius(attributes.getDimension(2, 0f))
        }
        attributes.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val length = text.length
        // Empty text gives a fixed 10dp square whatever the measure specs are.
        if (length == 0) {
            val size = ThemeUtils.dpToPx(context, 10f)
            setMeasuredDimension(size, size)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // For example, a height of 40px gives a radius of 20, which makes pill-shaped ends. Once
        // setCornerRadius is called, size changes no longer touch the radius.
        if (cornerRadius == null && h != oldh) {
            background.cornerRadius = (h / 2f)
        }
    }

    override fun setBackgroundColor(color: Int) {
        background.setColor(color)
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        background.cornerRadius = radius
        invalidate()
    }

    // Ignores the call so that the GradientDrawable stays the background.
    @Suppress("MissingSuperCall")
    override fun setBackgroundResource(resId: Int) {

    }

    @Suppress("MissingSuperCall")
    override fun setBackgroundDrawable(background: Drawable?) {

    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        // Measuring depends on whether the text is empty, so a text change must trigger a new
        // layout pass.
        requestLayout()
    }
}
