/*
 * Switches a frame between its content view and a covering EmptyView. The content comes either
 * from a child named by a styled attribute, found after inflation, or from setContentView. After
 * both paths the EmptyView is brought to the front so it draws above the content. showLoading and
 * showContent then swap which of the two is visible.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import ir.caldenix.quiz.R

class LoadingMaster :
      FrameLayout {

    /**
     * Holds the EmptyView from the inflated layout, not a binding class.
     */
    private val binding: EmptyView

    private var contentView: View? = null
    /**
     * 0 means no content id was given, so onFinishInflate looks nothing up.
     */
    private val contentResId: Int

    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs, 0) {
        // Inflated directly into this frame, so the EmptyView becomes a child before any children
        // declared in XML.
        LayoutInflater.from(context).inflate(2131492986, this)

        val emptyView = ViewBindings.findChildViewById<EmptyView>(this, 2131296617)
        if (emptyView == null) {
            val resourceName = resources.getResourceName(2131296617)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        val binding = emptyView

        this.binding = binding

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.LoadingMaster)
        contentResId = attributes.getResourceId(1, 0)
        attributes.recycle()
    }


    fun showContent() {
        getEmptyView().visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    fun getContentLayout(): View? {
        return contentView
    }

    fun getEmptyView(): EmptyView {
        return binding
    }

    /**
     * Children from XML are attached only after the constructor runs, so the content lookup has to
     * wait until now.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (contentView == null && contentResId != 0) {
            contentView = findViewById(contentResId)
            (binding).bringToFront()
        }
    }

    /**
     * Inserted at index 0 behind the EmptyView. Any previous content view is removed first, so
     * only one content view is present at a time.
     */
    fun setContentView(layoutRes: Int) {
        val inflated = LayoutInflater.from(context).inflate(layoutRes, this, false)
        contentView?.let { removeView(it) }
        addView(inflated, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView = inflated
        (binding).bringToFront()
    }

    companion object {

        @JvmStatic
        fun showLoading(master: LoadingMaster) {
            with(master) {
                getEmptyView().visibility = View.VISIBLE
                getEmptyView().showMessage(null)
                getEmptyView().setBackgroundColor(Color.TRANSPARENT)
                contentView?.visibility = View.INVISIBLE
            }
        }
    }
}
