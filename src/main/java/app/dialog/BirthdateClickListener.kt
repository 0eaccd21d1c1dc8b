/*
 * Opens a number picker for the birth year when clicked, preloaded with the current entry. With
 * baseYear 1400 the choices run 1332 through 1391, and non-numeric text is passed as null.
 */
package app.dialog

import android.view.View
import databinding.FragmentProfileCompleteBinding
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment

class BirthdateClickListener(private val profileFragment: ProfileCompleteFragment, private val baseYear: Int, private val binding: FragmentProfileCompleteBinding) : View.OnClickListener {
    override fun onClick(v: View) {
        NumberPickerDialog(
            profileFragment.hostActivity,
            IntRange(baseYear - 68, baseYear - 9),
            binding.birthYearInput.text?.toString()?.toIntOrNull(),
            BirthdateSelectedListener(binding, profileFragment),
        ).show()
    }
}
