/*
 * Shows a bottom sheet with male and female toggle buttons and a confirm button, and reports the
 * chosen Gender to a GenderListener. onCreate inflates the layout, checks that each required child
 * exists, wires the buttons and applies initialGender. Tapping a gender only changes which button
 * is checked. The gender field is set from those checked states when confirm is pressed, just
 * before the listener is called.
 */
package app.dialog

import android.os.Bundle
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.binding2.GenderDialogBinding
import app.model.Gender
import androidx.viewbinding.ViewBindings
import ir.caldenix.quiz.R
import styling.DialogStyler
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton

/** Shows a [BottomSheetDialog] for requesting the user to enter their gender. */
class GenderSheetDialog(
        context: FragmentActivity,
        private val initialGender: Gender?,
        internal val listener: GenderListener
      ) : BottomSheetDialog(context) {
  private lateinit var binding: GenderDialogBinding
  internal var gender: Gender? = null

  /**
   * Keeps the two buttons mutually exclusive: a non-null value checks its button and unchecks the
   * other, and null unchecks both. It returns early when the value is unchanged, so only a
   * changing call reads binding and needs onCreate to have run.
   */
  fun setGender(gender: Gender?) {
    if (this.gender == gender) {
      return
    }
    this.gender = gender
    if (gender != null) {
      when (gender) {
        Gender.Male -> {
          binding.maleButton.isChecked = true
          binding.femaleButton.isChecked = false
        }
        Gender.Female -> {
          binding.femaleButton.isChecked = true
          binding.maleButton.isChecked = false
        }
      }
    } else {
      binding.maleButton.isChecked = false
      binding.femaleButton.isChecked = false
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Apply custom styling to the dialog
    DialogStyler.apply(this)
    setOnShowListener(ExpandSheetListener(this))
    val inflater = layoutInflater
    val contentView = inflater.inflate(R.layout.gender_dialog, null, false)
    // Id of the first required child that could not be found
    var missingId = R.id.btn_female
    val femaleButton = ViewBindings.findChildViewById<MaterialButton>(contentView, R.id.btn_female)
    if (femaleButton != null) {
      missingId = R.id.btn_male
      val maleButton = ViewBindings.findChildViewById<MaterialButton>(contentView, R.id.btn_male)
      if (maleButton != null) {
        missingId = R.id.confirm_button
        val confirmButton = ViewBindings.findChildViewById<MaterialButton>(contentView, R.id.confirm_button)
        if (confirmButton != null) {
          missingId = R.id.toolbar
          if (ViewBindings.findChildViewById<MaterialToolbar>(contentView, R.id.toolbar) != null) {
            binding = GenderDialogBinding(contentView as LinearLayout, femaleButton, maleButton, confirmButton)
            binding.maleButton.setOnClickListener {
              binding.maleButton.isChecked = true
              binding.femaleButton.isChecked = false
            }
            binding.femaleButton.setOnClickListener {
              binding.femaleButton.isChecked = true
              binding.maleButton.isChecked = false
            }
            // With neither button checked, confirm returns without calling the listener. If gender
            // already equals the choice, setGender does nothing, but the listener is still called
            // with it.
            binding.confirmButton.setOnClickListener {
              if (binding.maleButton.isChecked) {
                setGender(Gender.Male)
              } else if (binding.femaleButton.isChecked) {
                setGender(Gender.Female)
              } else {
                return@setOnClickListener
              }
              listener.onGenderSelected(gender)
            }
            // With a null initialGender this returns early, because gender starts as null, and the
            // buttons keep their checked states from the layout.
            setGender(initialGender)
            setContentView(binding.root)
            return
          }
        }
      }
    }
    // Reached when any lookup fails. missingId names the first absent view: a layout lacking
    // btn_male reports that ID even though btn_female was found.
    val resourceName = contentView.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }
}
