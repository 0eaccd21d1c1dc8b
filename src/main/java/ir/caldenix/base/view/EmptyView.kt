/*
 * Shows a placeholder in one of two states: a message with an optional icon and action button, or
 * a progress indicator with an optional message. The constructor inflates the layout, checks every
 * child view it needs and builds the binding. show, showError and showMessage then switch the
 * children's visibility.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import app.background.EmptyViewBinding
import app.error.ErrorKind
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import androidx.appcompat.content.res.AppCompatResources

class EmptyView :
      FrameLayout {
    /**
     * Always holds all four children. The constructor throws before assigning it if any child is
     * missing.
     */
    val binding: EmptyViewBinding

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, 0) {
        // Inflated with attachToRoot false, then added by hand, so the root becomes this frame's
        // only child.
        val layout = LayoutInflater.from(context).inflate(2131492947, this, false)
        addView(layout)
        // Records the id being checked, so the exception names the first child that was not found.
        var missingId = 2131296625
        val action = ViewBindings.findChildViewById<MaterialButton>(layout, 2131296625)
        if (action != null) {
            missingId = 2131296626
            val icon = ViewBindings.findChildViewById<ImageView>(layout, 2131296626)
            if (icon != null) {
                missingId = 2131296627
                val progress = ViewBindings.findChildViewById<ContentLoadingProgressBar>(layout, 2131296627)
                if (progress != null) {
                    missingId = 2131296628
                    val messageView = ViewBindings.findChildViewById<TextView>(layout, 2131296628)
                    if (messageView != null) {
                        // Throws ClassCastException if the layout root is not a ScrollView.
                        layout as ScrollView
                        this.binding = EmptyViewBinding(action, icon, progress, messageView)
                        return
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(missingId))
    }

    public fun show(
        message: CharSequence?,
        image: Drawable?,
        buttonText: CharSequence?,
        clickListener: (() -> Unit)?
    ) {
        // The icon is shown only when an image is given.
        binding.evIcon.setImageDrawable(image)
        binding.evIcon.visibility = if (image != null) View.VISIBLE else View.GONE
        binding.evLoadingProgress.visibility = View.GONE
        binding.evMessage.text = message
        binding.evAction.text = buttonText
        // The message and the button each become visible only when their text is non-empty. With
        // null text, both stay hidden.
        binding.evMessage.visibility = if (!TextUtils.isEmpty(binding.evMessage.text)) View.VISIBLE else View.GONE
        binding.evAction.visibility = if (TextUtils.isEmpty(binding.evAction.text)) View.GONE else View.VISIBLE
        // A null listener does not clear a listener set earlier. A previous listener stays
        // attached to the button.
        if (clickListener != null) {
            binding.evAction.setOnClickListener { clickListener() }
        }
    }

    fun showError(
        error: Exception?,
        clickListener: (() -> Unit)?
    ) {
        // Only connection errors get an icon. Every error gets the same fixed button label and the
        // message from ErrorKind.
        val connectionError = ErrorKind.isConnectionError(error)
        val txt = ErrorKind.getMessage(error)
        show(
            message = txt,
            image = if (connectionError) AppCompatResources.getDrawable(context, 2131165451) else null,
            buttonText = context.getText(2131886521),
            clickListener = clickListener
        )
    }

    /**
     * Shows the loading state. The icon and the button are hidden, and the progress bar is shown.
     */
    fun showMessage(
        message: CharSequence?,
    ) {
        binding.evIcon.visibility = View.GONE
        binding.evLoadingProgress.visibility = View.VISIBLE
        binding.evMessage.text = message
        binding.evMessage.visibility = if (binding.evMessage.length() > 0) View.VISIBLE else View.GONE
        binding.evAction.visibility = View.GONE
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
