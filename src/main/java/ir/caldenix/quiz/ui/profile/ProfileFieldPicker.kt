/*
 * Shows the gender sheet for the profile form. It passes the gender stored under R.id.data on the
 * gender input, or null when that tag is absent or not a Gender.
 */
package ir.caldenix.quiz.ui.profile

import app.dialog.GenderListener
import app.dialog.GenderSheetDialog
import app.model.Gender
import databinding.FragmentProfileCompleteBinding
import ir.caldenix.quiz.R

/** Opens the gender picker of the profile form. */
object ProfileFieldPicker {
    fun selectGender(fragment: ProfileCompleteFragment, binding: FragmentProfileCompleteBinding) {
        GenderSheetDialog(
            fragment.hostActivity,
            binding.genderInput.getTag(R.id.data) as? Gender,
            GenderListener(binding, fragment)
        ).show()
    }
}
