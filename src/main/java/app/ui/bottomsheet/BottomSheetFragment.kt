package app.ui.bottomsheet

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet that lists menu items under a title; a tapped item goes to the builder's
 * listener and closes the sheet.
 */
class BottomSheetFragment : BottomSheetDialogFragment() {

    var builder: Builder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val sheet = builder
        // Without a builder (the sheet restored after a restart) there is nothing to show.
        if (sheet == null) {
            dismissAllowingStateLoss()
            return null
        }
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        if (sheet.title != null) {
            val titleView = TextView(context)
            titleView.text = sheet.title
            titleView.setPadding(padding, padding, padding, padding)
            titleView.setTextAppearance(com.google.android.material.R.style.TextAppearance_MaterialComponents_Subtitle1)
            list.addView(titleView)
        }
        val background = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, background, true)
        for (item in sheet.items) {
            val itemView = TextView(context)
            itemView.text = item.title
            itemView.setPadding(padding, padding, padding, padding)
            itemView.setBackgroundResource(background.resourceId)
            itemView.setTextAppearance(com.google.android.material.R.style.TextAppearance_MaterialComponents_Body1)
            itemView.setOnClickListener {
                sheet.listener?.onMenuItemSelected(this, item)
                dismiss()
            }
            list.addView(itemView)
        }
        return list
    }

    override fun onStart() {
        super.onStart()
        builder?.listener?.onSheetShown(this)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        builder?.listener?.onSheetHidden(this)
    }

    /** What the sheet shows: [title] and [items], and who hears of them ([listener]). */
    class Builder(val context: Context, val style: Int) {
        val items: MutableList<MenuItem> = ArrayList()
        var title: CharSequence? = null
        var listener: BottomSheetCallback? = null
        /** Whether the sheet opens expanded (read by SheetShowListener). */
        var expanded: Boolean = false
    }
}
