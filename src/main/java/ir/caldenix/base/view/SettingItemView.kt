/*
 * A settings row that inflates one of two layouts, picked by a placement attribute, into itself
 * and keeps references to its icon, title, value text, action button and tail image. initialize
 * reads the styled attributes and passes them to the public setters, so every child reference must
 * be bound before any setter runs. setValue and setActionText both change the action button's
 * visibility, so the order in which they are called decides whether the button shows.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import ir.caldenix.quiz.R
import ir.caldenix.base.widget.LoadingButton

/**
 * Only the one- and two-argument constructors exist, and both run initialize with whatever
 * attributes were passed.
 */
class SettingItemView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initialize(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context, attrs)
    }


    enum class LabelPlacement {
        BELOW,
        IN_FRONT,
    }

    lateinit var imgIcon: ImageView
    lateinit var imgTail: ImageView
    lateinit var txtTitle: TextView
    lateinit var txtValue: TextView
    lateinit var btnAction: LoadingButton
    var defaultValue: String? = null
    fun initialize(
        context: Context,
        attrs: AttributeSet?,
    ) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)
        try {
            // An int with no matching entry throws when used as an index, for example 2 with only
            // two entries; the default ordinal 0 selects BELOW.
            val labelPlacement = LabelPlacement.values()[ta.getInt(
                7,
                LabelPlacement.BELOW.ordinal,
            )]
            View.inflate(
                context,
                if (labelPlacement == LabelPlacement.BELOW) R.layout.view_setting_item else R.layout.view_setting_item_hor,
                this,
            )
        } catch (ignored: Exception) {
            // An out-of-range placement falls back to the stacked layout
            View.inflate(context, R.layout.view_setting_item, this)
        }
        // Both layouts must contain all five ids, because `!!` throws as soon as any lookup
        // returns null.
        imgIcon = findViewById<ImageView>(R.id.img_icon)!!
        txtTitle = findViewById<TextView>(R.id.txt_title)!!
        txtValue = findViewById<TextView>(R.id.txt_value)!!
        btnAction = findViewById<LoadingButton>(R.id.btn_action)!!
        imgTail = findViewById<ImageView>(R.id.img_tail)!!
        // defaultValue is read before setValue runs below, so the dimmed placeholder can apply
        // during inflation.
        defaultValue = ta.getString(4)

        setIcon(ta.getDrawable(0))
        setText(ta.getString(3))
        setValue(ta.getString(1))
        // This runs after setValue, so a non-empty action text makes the button visible again even
        // when setValue has just hidden it.
        setAction(ta.getString(2))
        val drawable = ta.getDrawable(6)
        imgTail.setImageDrawable(drawable)
        imgTail.visibility = if (drawable != null) VISIBLE else GONE
        val fontId = ta.getResourceId(5, 0)
        // getResourceId returns the default 0 when the font attribute is absent, and in that case
        // both texts keep their current typeface.
        if (fontId > 0) {
            val f = ResourcesCompat.getFont(getContext(), fontId)
            txtTitle.typeface = f
            txtValue.typeface = f
        }
        ta.recycle()
    }

    fun setActionText(actionText: String?) {
        btnAction.text = actionText
        // Null and empty text both hide the button, and every call re-enables it.
        btnAction.visibility = if (TextUtils.isEmpty(actionText)) GONE else VISIBLE
        btnAction.isEnabled = true
    }

    fun setAction(action: String?) = setActionText(action)

    fun setAction(@StringRes resource: Int) {
        setActionText(context.getString(resource))
    }

    fun setIcon(icon: Drawable?) {
        imgIcon.setImageDrawable(icon)
    }

    fun setIcon(@DrawableRes icon: Int) {
        imgIcon.setImageResource(icon)
    }

    fun setOnActionClickListener(listener: OnClickListener?) {
        btnAction.setOnClickListener(listener)
    }

    fun setText(txt: CharSequence?) {
        txtTitle.text = txt
    }

    /**
     * With value "" and defaultValue "Off", the row shows "Off" at half opacity and hides the
     * action button. With value "On", the text is fully opaque and visible. With no default set,
     * an empty value hides the text.
     */
    fun setValue(value: CharSequence?) {
        txtValue.text = value
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(defaultValue)) {
            txtValue.text = defaultValue
            txtValue.alpha = .5f
            txtValue.visibility = VISIBLE
            btnAction.visibility = GONE
        } else {
            txtValue.text = value
            txtValue.alpha = 1f
            txtValue.visibility = if (TextUtils.isEmpty(value)) GONE else VISIBLE
        }
    }

    fun getText(): CharSequence {
        return txtTitle.text
    }

    /**
     * Returns the button's current text as a String, which is empty rather than null once the
     * button has been cleared.
     */
    val action: String
        get() = btnAction.text.toString()

    val actionButton: LoadingButton
        get() = btnAction

    /**
     * Only direct children are toggled; this view's own enabled state and any nested descendants
     * stay as they are.
     */
    fun setChildrenEnabled(enable: Boolean) {
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enable
        }
    }
}
