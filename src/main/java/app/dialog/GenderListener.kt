package app.dialog

import app.model.Gender
import databinding.FragmentProfileCompleteBinding
import ir.caldenix.quiz.R
import ir.caldenix.quiz.ui.profile.ProfileCompleteFragment

/** Puts the gender picked in GenderSheetDialog into the profile form. */
class GenderListener(private val binding: FragmentProfileCompleteBinding, private val profileFragment: ProfileCompleteFragment) {
    fun onGenderSelected(gender: Gender?) {
        binding.genderInput.setTag(R.id.data, gender)
        binding.genderInput.setText(gender?.toString())
        // The same rule as the fragment's nickname watcher.
        binding.submitButton.isEnabled = profileFragment.submitAction == ProfileCompleteFragment.SubmitAction.NEXT || profileFragment.hasChanges()
    }
}
