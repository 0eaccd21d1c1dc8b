/*
 * A horizontal settings row with an icon, title, value text and a material switch. initLayout
 * inflates the row layout into this view, finds each required child, wraps them in a
 * SettingBinding and then applies the styled attributes through the public setters. Every setter
 * and getter goes through the lateinit binding, so none of them may run before initLayout has
 * finished. After setup, the inner root takes over this view's top, right and bottom padding, so
 * its click area reaches the outer edges.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import androidx.core.content.res.ResourcesCompat
import androidx.viewbinding.ViewBindings
import app.provider.SettingBinding
import ir.caldenix.quiz.R

class SettingSwitchedItemView : LinearLayout {
    lateinit var binding: SettingBinding

    constructor(context: Context) : super(context) {
        initLayout(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout(context, attrs)
    }

    fun initLayout(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_setting, this)

        // Each required child is looked up in turn; the first missing one is reported by name
        var id = R.id.img_icon
        // Each lookup runs only when the previous one succeeded, so id always holds the first id
        // that could not be found.
        val imgIcon = ViewBindings.findChildViewById<ImageView>(this, id)
        if (imgIcon != null) {
            id = R.id.layout_root
            val root = ViewBindings.findChildViewById<ConstraintLayout>(this, id)
            if (root != null) {
                id = R.id.switch_material
                val switchMaterial = ViewBindings.findChildViewById<SwitchMaterial>(this, id)
                if (switchMaterial != null) {
                    id = R.id.txt_title
                    val txtTitle = ViewBindings.findChildViewById<TextView>(this, id)
                    if (txtTitle != null) {
                        id = R.id.txt_value
                        val txtValue = ViewBindings.findChildViewById<TextView>(this, id)
                        if (txtValue != null) {
                            // The binding is created only when all five children were found;
                            // otherwise control falls through to the throw below.
                            binding = SettingBinding(imgIcon, root, switchMaterial, txtTitle, txtValue, 1)

                            val ta = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchedItemView)
                            setIcon(ta.getDrawable(0))
                            setText(ta.getString(3))
                            setValue(ta.getString(1))
                            // When the attributes are absent, the switch starts unchecked and
                            // enabled.
                            setSwitchChecked(ta.getBoolean(2, false))
                            setSwitchEnabled(ta.getBoolean(5, true))

                            val fontId = ta.getResourceId(4, 0)
                            if (fontId > 0) {
                                val f = ResourcesCompat.getFont(getContext(), fontId)
                                (binding.txtTitle as TextView).typeface = f
                                (binding.txtValue as TextView).typeface = f
                            }

                            // Clipping is turned off so the root, pushed outward by negative
                            // margins, is still drawn over this view's padding area.
                            clipToPadding = false
                            val lp = (binding.root as ConstraintLayout).layoutParams as LayoutParams
                            // If paddingTop is 16, the root gets a top margin of -16 and an inner
                            // top padding of 16. Its content stays in the same place while its
                            // bounds, and therefore its click area, cover the outer padding. The
                            // left side is not adjusted.
                            lp.setMargins(0, -paddingTop, -paddingRight, -paddingBottom)
                            (binding.root as ConstraintLayout).setPadding(0, paddingTop, paddingRight, paddingBottom)
                            // The typed array is recycled only on the success path, right before
                            // returning.
                            ta.recycle()
                            return
                        }
                    }
                }
            }
        }
        // The message contains the resource name of the first missing id, for example the switch
        // id if only the switch is absent.
        throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
    }

    fun setIcon(icon: Drawable?) {
        (binding.imgIcon as ImageView).setImageDrawable(icon)
    }

    fun setIcon(@DrawableRes icon: Int) {
        (binding.imgIcon as ImageView).setImageResource(icon)
    }

    fun setOnCheckChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        (binding.switchMaterial as SwitchMaterial).setOnCheckedChangeListener(listener)
    }

    /**
     * The listener goes on the inner root, not on this view, so clicks anywhere over the expanded
     * root area reach it.
     */
    fun setOnItemClickListener(listener: OnClickListener?) {
        (binding.root as ConstraintLayout).setOnClickListener(listener)
    }

    fun setSwitchChecked(checked: Boolean) {
        (binding.switchMaterial as SwitchMaterial).isChecked = checked
    }

    fun setSwitchEnabled(enabled: Boolean) {
        (binding.switchMaterial as SwitchMaterial).isEnabled = enabled
    }

    fun setText(txt: CharSequence?) {
        (binding.txtTitle as TextView).text = txt
    }

    /**
     * Null or empty text hides the value view, and any non-empty text shows it again.
     */
    fun setValue(value: CharSequence?) {
        (binding.txtValue as TextView).text = value
        (binding.txtValue as TextView).visibility = if (TextUtils.isEmpty(value)) GONE else VISIBLE
    }

    /**
     * Reads the title view's current text, which reflects the latest setText call.
     */
    val text: CharSequence
        get() = (binding.txtTitle as TextView).text

    val value: CharSequence
        get() = (binding.txtValue as TextView).text
}
