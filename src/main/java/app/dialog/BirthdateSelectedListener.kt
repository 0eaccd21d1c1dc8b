package app.dialog

import app.text.NumberFormats
import databinding.FragmentProfileCompleteBinding
import ir.caldenix.quiz.R
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment

/** Puts the birth year picked in NumberPickerDialog into the profile form. */
class BirthdateSelectedListener(private val binding: FragmentProfileCompleteBinding, private val profileFragment: ProfileCompleteFragment) {
    fun onNumberSelected(year: Int?) {
        binding.birthYearInput.setTag(R.id.data, year)
        binding.birthYearInput.setText(year?.let { NumberFormats.reshapeDigits(it.toString()) })
        // The same rule as the fragment's nickname watcher.
        binding.submitButton.isEnabled = profileFragment.submitAction == ProfileCompleteFragment.SubmitAction.NEXT || profileFragment.hasChanges()
    }
}
