package app.binding2

import android.widget.LinearLayout
import com.google.android.material.button.MaterialButton

/** The views of GenderSheetDialog (layout gender_dialog). */
class GenderDialogBinding(
    val root: LinearLayout,
    val femaleButton: MaterialButton,
    val maleButton: MaterialButton,
    val confirmButton: MaterialButton
)
